/*
 * Maintains the AMBITS25O table of districts and sections, plus per-district DETAILS25O_n and
 * TOTALS25O_n tables. replaceAll rebuilds AMBITS25O from parsed CSV rows in one transaction and
 * creates a district's result tables when it reaches that district's 999 row. The lookups read
 * back a district name, one ambit or the ordered district list, and turn query errors into empty
 * results.
 */
package gov.dalsarex.elecciones2015.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import gov.dalsarex.elecciones2015.entity.ElectionSummary;

import java.util.ArrayList;
import java.util.List;

public class AmbitTable25ODao
{
	private String tableName = "AMBITS25O";
	/**
	 * The order of this array matters. Queries use columns[0], columns[1] and columns[4], and
	 * readers take fields 0 to 3 by position.
	 */
	private String[] columns = {"CODDIST","CODSEC","NOMBRE","INDELE","AMBIT_INDEX"};
	private DatabaseHelper helper;
	/**
	 * Reassigned by each lookup and by replaceAll. loadName's parameter of the same name shadows
	 * it.
	 */
	private SQLiteDatabase database;
	public AmbitTable25ODao(Context context) 
	{
		helper = DatabaseHelper.getInstance(context);
		
	}
	
	public void onClose() { }

	/**
	 * Returns the name from the district's 999 row, or "" when no row matches or the query fails.
	 * A caller may pass an open database to reuse it; passing null opens a readable one.
	 */
	public String loadName(int district,Context context,SQLiteDatabase database)
	{
		ElectionSummary summary = new ElectionSummary();
		try {
			if (database == null)
				database = helper.getReadableDatabase();
			
			Cursor cursor = database.rawQuery("SELECT * FROM  " + tableName + " WHERE " + columns[0] + "=" + district +" AND " + columns[1] + "=999",null);
			// If several rows match, each one overwrites the summary, so the last row read wins.
			if (cursor.moveToFirst()){
				do{
					summary.setCode(cursor.getInt(0));
					summary.setSectionCode(cursor.getInt(1));
					summary.setName(cursor.getString(2));
					summary.setTitle(cursor.getString(3));
				}while (cursor.moveToNext());
			}

			cursor.close();
		} catch(Exception e) { e.printStackTrace(); }
		
		String name = summary.getName();
		
		if (name == null) {
			name = "";
		}
		
		return name;	   
	}	
	
	public ElectionSummary findAmbit(int district, int section, Context context)
	{
		// With no match, the caller gets a fresh ElectionSummary holding only its default values.
		ElectionSummary summary = new ElectionSummary();
		try {			
			database = helper.getReadableDatabase();
			Cursor cursor = database.rawQuery("SELECT * FROM  " + tableName + " WHERE " + columns[0] + "=" + district +" AND " + columns[1] + "=" + section,null);
			if (cursor.moveToFirst()){
				do{
					summary.setCode(cursor.getInt(0));
					summary.setSectionCode(cursor.getInt(1));
					summary.setName(cursor.getString(2));
					summary.setTitle(cursor.getString(3));
				}while (cursor.moveToNext());
			}
			
			cursor.close();
		} catch(Exception e) { e.printStackTrace(); }
		
		return summary;	   
	}
	
public List listTopAmbits(Context context, boolean onlyNacional)
	{
	
	ArrayList infoTables = new ArrayList();
	try {			
		database = helper.getReadableDatabase();
		// Keeps district rows with codes under 100, ordered by AMBIT_INDEX. replaceAll sets
		// AMBIT_INDEX to file position, so the list follows the CSV order.
		Cursor cursor = database.rawQuery("SELECT * FROM  " + tableName + " WHERE " + columns[0] + "<100 AND " + columns[1] + "=999 ORDER BY " + columns[4] + " ASC",null);
		if (cursor.moveToFirst()){
			do{
				ElectionSummary  ambit = new ElectionSummary ();
				ambit.setCode(cursor.getInt(0));
				ambit.setSectionCode(cursor.getInt(1));
				ambit.setName(cursor.getString(2));
				ambit.setTitle(cursor.getString(3));
				
				infoTables.add(ambit);

			}while (cursor.moveToNext());
		}

		cursor.close();

	} catch(Exception e) { e.printStackTrace(); }
	
	return infoTables;		
	}	
	
	public void replaceAll(List data)
	{
		database = helper.getWritableDatabase();

		
		// INSERT OR IGNORE skips a row that breaks a table constraint instead of failing the
		// batch.
		String sql = "INSERT OR IGNORE INTO "+ tableName +" VALUES (?,?,?,?,?);"; 
		SQLiteStatement newStmt;
		
		newStmt = database.compileStatement(sql);
		
		database.beginTransaction();
		try {
			// The delete is in the transaction, so a failing import keeps the old AMBITS25O rows.
			database.delete(tableName, null, null);
		} catch (Exception ex) { ex.printStackTrace(); }
		int i = 0;
		try{
			for(i=0 ; i < data.size() ; i++)
			{
				// Each row needs at least four fields. Because split drops trailing empty fields,
				// "4;999;Name;" gives three, and rows[3] then throws and rolls back the import.
				String[] rows = (String[]) data.get(i);
				
				int codeDist = Integer.parseInt(rows[0]);
				// Parse errors abort the whole batch through the catch, rolling back the delete and
				// all inserts.
				int codeSec = Integer.parseInt(rows[1]);
				
				// section 999 is the district row: create its details and totals tables
				if (codeSec == 999) {
					String queryDetails = detailsTableSql(codeDist);
					String queryTotals = totalsTableSql(codeDist);
					// The CREATE statements run inside the same transaction, so a rollback also
					// undoes tables created during this run.
					database.execSQL(queryDetails);
					database.execSQL(indexDetailsSql(codeDist));
					database.execSQL(queryTotals);
					database.execSQL(indexTotalsSql(codeDist));				
				}
							
				newStmt.clearBindings();
				newStmt.bindLong(1, codeDist);
				newStmt.bindLong(2, codeSec);
				newStmt.bindString(3, rows[2]);
				newStmt.bindString(4, rows[3]);
				// The zero-based file position becomes AMBIT_INDEX, so the third row gets 2.
				newStmt.bindLong(5, i);
				newStmt.execute();	

			}
			// Reached only when every row has been inserted. endTransaction then commits;
			// otherwise it rolls back.
			database.setTransactionSuccessful();
		} catch(Exception ex){ ex.printStackTrace(); } finally {
			
			database.endTransaction();
			newStmt.close();
		}
		
		
		
	}	
	
	public boolean hasAmbit(int district, int section, Context context)
	{
		// Counts matching rows by stepping through the cursor. A query error leaves the count at
		// 0, so the method returns false.
		int rows = 0;
		try {			
			database = helper.getReadableDatabase();
			Cursor cursor = database.rawQuery("SELECT * FROM  " + tableName + " WHERE " + columns[0] + "=" + district +" AND " + columns[1] + "=" + section,null);
			if (cursor.moveToFirst()){
				do{
					rows = rows + 1;
				}while (cursor.moveToNext());
			}
			
			cursor.close();
		} catch(Exception e) { e.printStackTrace(); }
		
		if (rows > 0) {
			return true;
		} else {
			return false;
		}		
	}
	
	public String detailsTableSql(int codeDist){
		// Creates one table per district named by its code, for example DETAILS25O_4, keyed by
		// CODFORM, CODDIST, CODSEC, CODEL and CODLIST.
		String query = "CREATE TABLE IF NOT EXISTS DETAILS25O_"+codeDist+"( CODEL INTEGER NOT NULL , CODDIST INTEGER NOT NULL , CODSEC INTEGER NOT NULL , CODLIST INTEGER NOT NULL , CODFORM INTEGER NOT NULL , VOT INTEGER NOT NULL, PVOT REAL NOT NULL, NUMELEC INTEGER NOT NULL, DETAIL_INDEX INTEGER NOT NULL, PRIMARY KEY(CODFORM,CODDIST,CODSEC,CODEL , CODLIST )); ";
		return query;
	}
	
	public String indexDetailsSql(int codeDist){
		// Indexes the key columns but puts CODLIST first, which serves lookups by list.
		String query = "CREATE INDEX IF NOT EXISTS index_listdetail_"+ codeDist +" ON DETAILS25O_" + codeDist +"(CODLIST,CODDIST,CODSEC , CODEL,CODFORM);";
		return query;
	}
	
	public String indexTotalsSql(int codeDist){
		// Lets lookups on CODSEC and CODEL skip CODDIST, the middle column of the primary key.
		String query = "CREATE INDEX IF NOT EXISTS index_total_"+ codeDist +" ON TOTALS25O_" + codeDist + "(CODSEC,CODEL)";
		return query;
	}	

	public void reset() {
		
	}	
	public String totalsTableSql(int codeDist){
		// Creates per-district totals such as TOTALS25O_4, with one row for each combination of
		// CODSEC, CODDIST and CODEL.
		String query = "CREATE TABLE IF NOT EXISTS TOTALS25O_"+codeDist+"( CODEL INTEGER NOT NULL , CODDIST INTEGER NOT NULL , CODSEC INTEGER NOT NULL , FECHA TEXT NOT NULL , HORA TEXT NOT NULL , MESTOT INTEGER NOT NULL, MESESC INTEGER NOT NULL, PMESESC REAL NOT NULL, ELECT INTEGER NOT NULL , PPART REAL NOT NULL , VOTAF INTEGER NOT NULL , PVOTAF REAL NOT NULL , VOTBL INTEGER NOT NULL, PVOTBL REAL NOT NULL, VOTNUL INTEGER NOT NULL, PVOTNUK REAL NOT NULL, VOTREC REAL NOT NULL, PVOTREC REAL NOT NULL, NUMCAR INTEGER NOT NULL, PRIMARY KEY(CODSEC,CODDIST,CODEL));";
		
		return query;
	}
	
}
