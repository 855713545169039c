/*
 * Reads list (party) rows from LISTS9A by code. It reloads that table from CSV-style string rows
 * through AmbitDao.replaceRows, using the shared DatabaseHelper for the writable database.
 */
package gov.dalsarex.elecciones2015.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gov.dalsarex.elecciones2015.entity.ResultGroup;

import java.util.ArrayList;
import java.util.List;

//Clase para realizar lecturas de listas en la base de datos
public class ListReader
{
  private DatabaseHelper helper;
  Context context;
  private String listsTable = "LISTS9A";
  private String[] columns = { "CODLIST", "CODPAD", "NOMBRE", "COLOR" };

  public ListReader(Context context)
  {
    this.helper = DatabaseHelper.getInstance(context);
    this.context = context;
  }

  public ResultGroup getList(int codeList, SQLiteDatabase database) {

	ResultGroup party = new ResultGroup();
    try
    {
      // Only CODLIST filters the query. If it matches several rows, the last one fills the
      // ResultGroup; with none, an unfilled ResultGroup is returned, never null.
      Cursor cursor = database.rawQuery("SELECT * FROM  " + this.listsTable + " WHERE " + this.columns[0] + "=" + codeList, null);

      if (cursor.moveToFirst())
      {
        do
        {
          party.setListCode(cursor.getInt(0));
          party.setParentCode(cursor.getInt(1));
          party.setName(cursor.getString(2));
          party.setColor(cursor.getString(3));
        }
        while (cursor.moveToNext());
      }

      cursor.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return party;
  }

  /**
   * Replaces the LISTS9A rows with the given CSV rows; field 0 is ignored.
   */
  public void replaceLists(List data)
  {
    List<Object[]> rows = new ArrayList<Object[]>();
    try
    {
      // All rows are converted before any write, so one bad number or short row aborts here and
      // replaceRows is never called. Each Object[] holds four values to match the "(?,?,?,?)"
      // group.
      for (int i = 0; i < data.size(); i++)
      {
        String[] list = (String[])data.get(i);
        rows.add(new Object[] { Integer.parseInt(list[1]), Integer.parseInt(list[2]), list[3], list[4] });
      }
      AmbitDao.replaceRows(this.helper.getWritableDatabase(), this.listsTable, rows, "(?,?,?,?)");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
