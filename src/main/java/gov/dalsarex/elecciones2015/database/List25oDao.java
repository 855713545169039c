package gov.dalsarex.elecciones2015.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import gov.dalsarex.elecciones2015.entity.ResultGroup;

import java.util.List;

//Clase para realizar lecturas e inserciones de listas en la base de datos
public class List25oDao
{
  private DatabaseHelper helper;
  private SQLiteDatabase database;
  Context context;
  private String list25oTable = "LISTS25O";
  /**
   * This is the same layout as ListDao, stored in the separate LISTS25O table.
   */
  private String[] columns = { "CODLIST", "CODPAD", "NOMBRE", "COLOR" };

  public List25oDao(Context context)
  {
    this.helper = DatabaseHelper.getInstance(context);
    this.context = context;
  }

  public ResultGroup getList(int codeList, SQLiteDatabase database) {

	// The result is never null; with no match it is an empty ResultGroup.
	ResultGroup party = new ResultGroup();
    try
    {
      Cursor cursor = database.rawQuery("SELECT * FROM  " + this.list25oTable + " WHERE " + this.columns[0] + "=" + codeList, null);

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

  public void replaceLists(List lists25o)
  {
    this.database = this.helper.getWritableDatabase();

    String sql = "INSERT OR IGNORE INTO " + this.list25oTable + " VALUES (?,?,?,?);";

    SQLiteStatement statement = this.database.compileStatement(sql);
    this.database.beginTransaction();
    try
    {
      // The table is emptied inside the transaction, so a parse failure below keeps the old rows.
      this.database.delete(this.list25oTable, null, null);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    try
    {
      // Field 0 is ignored; fields 1 and 2 are parsed as numbers, and a bad one rolls back the
      // delete and the whole batch.
      for (int i = 0; i < lists25o.size(); i++)
      {
        String[] listasa = (String[])lists25o.get(i);
        statement.clearBindings();
        statement.bindLong(1, Integer.parseInt(listasa[1]));
        statement.bindLong(2, Integer.parseInt(listasa[2]));
        statement.bindString(3, listasa[3]);
        statement.bindString(4, listasa[4]);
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
