package gov.dalsarex.elecciones2015.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gov.dalsarex.elecciones2015.entity.ElectionSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * This class reads ambit data from the AMBITS9A table.
 * It doesn't open the database itself but uses the help of the
 * DatabaseHelper class
 *
 */
public class AmbitDao {

	private DatabaseHelper helper;
	private String tableName="AMBITS9A";
	private String columns[] = new String[] {"CODDIST","CODSEC","NOMBRE","INDELE","AMBIT_INDEX"};
	private SQLiteDatabase database;
	
	public AmbitDao(Context context)
	{
		helper = DatabaseHelper.getInstance(context);
	}
	
	public void prepare()
	{
		
	}
	/**
	 * Gets the ambit specified by the given parameters
	 * @param electoralDistrictCode : ElectoralDistrict code
	 * @param ambitCode : Ambit code
	 * @param context
	 * @return : An ambit object
	 */
	public ElectionSummary getAmbit(int electoralDistrictCode, int ambitCode,Context context)
	{
		// If no row matches or the query throws, an empty ElectionSummary comes back instead of
		// null.
		ElectionSummary ambit = new ElectionSummary();
		try{
		database = helper.getReadableDatabase();
		Cursor cur = database.rawQuery("SELECT * FROM  "+tableName+" WHERE "+columns[0]+"="+electoralDistrictCode+" AND "+columns[1]+"="+ambitCode, null);
		
		// When several rows match, the last one wins, because every pass overwrites the same
		// object.
		if(cur.moveToFirst()) {
			
	          
	            do { 
	            	// By position, column 0 is CODDIST, 1 is CODSEC, 2 is NOMBRE and 3 is INDELE;
	            	// they go to code, section code, name and title.
	            	ambit.setCode(cur.getInt(0));
	    			ambit.setSectionCode(cur.getInt(1));
	    			ambit.setName(cur.getString(2));
	    			ambit.setTitle(cur.getString(3));
	            } while(cur.moveToNext());
	        }
		 		cur.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return ambit;
	}
	
	public String getAmbitName(int code,Context context,SQLiteDatabase db)
	{
		ElectionSummary ambit = new ElectionSummary();
		try{
			// A database passed in by the caller is reused; the helper is asked for one only when
			// it is null.
			if(db==null)
				db = helper.getReadableDatabase();
		// Only the row whose CODSEC is 999 for this CODDIST is read.
		Cursor cur = db.rawQuery("SELECT * FROM  "+tableName+" WHERE "+columns[0]+"="+code+" AND "+columns[1]+"=999", null);
		
		if(cur.moveToFirst()) {
			
	          
	            do { 
	            	ambit.setCode(cur.getInt(0));
	    			ambit.setSectionCode(cur.getInt(1));
	    			ambit.setName(cur.getString(2));
	    			ambit.setTitle(cur.getString(3));
	            } while(cur.moveToNext());
	        }
		 		cur.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		
		 // Never returns null; an empty string means nothing matched or the query failed.
		 return ambit.getName()==null?"":ambit.getName();
	}
	
	public List getAllAmbits(Context context,boolean all)
	{
		List<ElectionSummary> ambits = new ArrayList<ElectionSummary>();
		try{
			database = helper.getReadableDatabase();
			// Lists the rows with CODSEC 999 and CODDIST below 100, ordered by AMBIT_INDEX.
			Cursor cursor = database.rawQuery("SELECT * FROM  "+tableName+ " WHERE " + columns[0] +"<100 AND " + columns[1] +"=999 ORDER BY "+columns[4]+" ASC", null);
			if(cursor.moveToFirst()) {
				
		          
		            do { 
		            	ElectionSummary ambit = new ElectionSummary();
		            	ambit.setCode(cursor.getInt(0));
		    			ambit.setSectionCode(cursor.getInt(1));
		    			ambit.setName(cursor.getString(2));
		    			ambit.setTitle(cursor.getString(3));
		    			ambits.add(ambit);
		            } while(cursor.moveToNext());
		        }
		 		cursor.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return ambits;
	}
	
	/**
	 * Replaces the AMBITS9A rows with the given CSV rows. Each district row (section 999) also
	 * gets its DETAILS9A and TOTALS9A tables, built like the 25O ones.
	 */
	public void replaceAll(List data, Context context)
	{
		database = helper.getWritableDatabase();
		AmbitTable25ODao tables = new AmbitTable25ODao(context);
		List<Object[]> rows = new ArrayList<Object[]>();
		try {
			for (int i = 0; i < data.size(); i++) {
				String[] row = (String[]) data.get(i);
				int codeDist = Integer.parseInt(row[0]);
				int codeSec = Integer.parseInt(row[1]);
				if (codeSec == 999) {
					database.execSQL(tables.detailsTableSql(codeDist).replace("25O_", "9A_"));
					database.execSQL(tables.totalsTableSql(codeDist).replace("25O_", "9A_"));
				}
				rows.add(new Object[] {codeDist, codeSec, row[2], row[3], i});
			}
			replaceRows(database, tableName, rows, "(?,?,?,?,?)");
		} catch (Exception ex) { ex.printStackTrace(); }
	}

	/**
	 * Empties a 9A table and inserts the given rows in one transaction; a row that breaks a
	 * constraint is skipped, and an exception rolls back the delete and the inserts together.
	 */
	static void replaceRows(SQLiteDatabase database, String table, List<Object[]> rows, String values)
	{
		database.beginTransaction();
		try {
			database.delete(table, null, null);
			for (Object[] row : rows) {
				database.execSQL("INSERT OR IGNORE INTO " + table + " VALUES " + values, row);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
	
	public void release()
	{
	}


}
