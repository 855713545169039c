/*
 * Reads one list (party) row from LISTS by code and replaces the whole table from CSV-style string
 * rows. replaceLists opens the writable database from the shared DatabaseHelper and keeps it in
 * the database field. getList uses whatever database the caller passes in.
 */
package gov.dalsarex.elecciones2015.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import gov.dalsarex.elecciones2015.entity.ResultGroup;

import java.util.List;

//Clase para realizar lecturas e inserciones de listas en la base de datos
public class ListDao
{
  private DatabaseHelper helper;
  private SQLiteDatabase database;
  Context context;
  private String listsTable = "LISTS";
  /**
   * CODPAD is stored as the parent list code.
   */
  private String[] columns = { "CODLIST", "CODPAD", "NOMBRE", "COLOR" };

  public ListDao(Context context)
  {
    this.helper = DatabaseHelper.getInstance(context);
    this.context = context;
  }

  public ResultGroup getList(int listCode, SQLiteDatabase database) {

	ResultGroup party = new ResultGroup();
    try
    {
      Cursor cursor = database.rawQuery("SELECT * FROM  " + this.listsTable + " WHERE " + this.columns[0] + "=" + listCode, null);

      // Each matching row overwrites the fields, so with duplicates the last one wins. With no
      // match the ResultGroup stays unfilled and is still returned, never null.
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

  public void replaceLists(List lists)
  {
    this.database = this.helper.getWritableDatabase();

    String sql = "INSERT OR IGNORE INTO " + this.listsTable + " VALUES (?,?,?,?);";

    // The statement is compiled once and rebound for every row, so the loop only swaps bindings.
    SQLiteStatement statement = this.database.compileStatement(sql);
    this.database.beginTransaction();
    try
    {
      // The table is cleared inside the transaction, so a failed batch keeps the old rows.
      this.database.delete(this.listsTable, null, null);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    try
    {
      // Field 0 is skipped, so a row like {"x","12","3","Name","red"} is stored as (12, 3, "Name",
      // "red"). INSERT OR IGNORE skips a row that breaks a table constraint instead of failing the
      // batch.
      for (int i = 0; i < lists.size(); i++)
      {
        String[] row = (String[])lists.get(i);
        statement.clearBindings();
        statement.bindLong(1, Integer.parseInt(row[1]));
        statement.bindLong(2, Integer.parseInt(row[2]));
        statement.bindString(3, row[3]);
        statement.bindString(4, row[4]);
        statement.execute();
      }
      this.database.setTransactionSuccessful();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }   finally
    {
      this.database.endTransaction();
    }
  }
}
