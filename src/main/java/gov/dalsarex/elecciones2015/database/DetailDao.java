/*
 * Reads and writes per-district result tables named DETAILS_ plus the district code, for example
 * DETAILS_12. saveDetails replaces one such table from parsed CSV rows and numbers them so that
 * reads return them in input order. getPartyDetails opens a connection from the shared helper and
 * picks the party-level rows for one election, district and ambit. For each party it attaches
 * child lists through getDetailsForList and formula rows through getFormulaDetails, passing the
 * same connection down. ListDao and FormulaDao turn the stored codes into display objects.
 */
package gov.dalsarex.elecciones2015.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import gov.dalsarex.elecciones2015.entity.Formula;
import gov.dalsarex.elecciones2015.entity.ResultGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * This class reads and stores rows of the Details tables.
 * It doesn't open the database itself but uses the help of the
 * DatabaseHelper class
 *
 */
public class DetailDao {

	private DatabaseHelper helper;
	private String tableName="DETAILS";
	/**
	 * Cursor reads go by position, so the table's columns must follow this order: index 3 is
	 * CODLIST, 5 is VOT, 6 is PVOT, 7 is NUMELEC and 8 is DETAIL_INDEX.
	 */
	private String columns[] = new String[] {"CODEL","CODDIST","CODSEC","CODLIST","CODFORM","VOT","PVOT","NUMELEC","DETAIL_INDEX"};
	private SQLiteDatabase database;
	
	/**
	 * Runs on the caller's open database instead of the helper, so inside getPartyDetails it uses
	 * the same handle. On any exception it prints the trace and returns the lists gathered so far.
	 */
	public ArrayList getDetailsForList(int listCode,int electionCode,int electoralDistrictCode,int ambitCode,SQLiteDatabase database,Context context)
	{
		ListDao listDao = new ListDao(context);
		ArrayList<ResultGroup> details = new ArrayList<ResultGroup>();
		try{
		
		// Selects rows with CODFORM 9999 and CODLIST above 3000. Only rows whose list has a parent
		// code equal to listCode are kept.
		Cursor cur = database.rawQuery("SELECT * FROM  "+tableName+"_"+electoralDistrictCode+" WHERE "+columns[4]+"=9999 AND "+columns[1]+"="+electoralDistrictCode+" AND "+columns[2]+"="+ambitCode+" AND "+columns[0]+"="+electionCode+" AND "+columns[3]+">3000"+" ORDER BY "+columns[8]+" ASC", null);
		
		if(cur.moveToFirst()) {
			
	          
	            do { 
	            	// When getList gives null the row is dropped. Lists whose parent is a
	            	// different party are dropped by the next check.
	            	ResultGroup list = listDao.getList(cur.getInt(3), database);
	            
	            	if(list!=null){
	            		if(list.getParentCode()==listCode)
	            		{
	            	 	list.setVotes(cur.getInt(5));
	            	 	list.setPercentage(cur.getFloat(6));
	            	 	list.setSeats(cur.getInt(7));
	            	 	list.setIndex(cur.getInt(8));
	            	 	details.add(list);
	            		}
	            	}
	            	
	            } while(cur.moveToNext());
	        }
		 		cur.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return details;
		
	}
	
	public ArrayList getPartyDetails(int electionCode,int electoralDistrictCode,int ambitCode,Context context)
	{
		Log.v("", "getPartyDetail: election " + electionCode + " districtCode " + electoralDistrictCode+ " sectionCode " + ambitCode);
		
		ListDao listDao = new ListDao(context);
		ArrayList<ResultGroup> parties = new ArrayList<ResultGroup>();
		try{
		database = helper.getReadableDatabase();
		// Party rows have CODFORM 9999 and a CODLIST of at most 3000 or exactly 9998. For example,
		// rows with CODLIST 15, 3004 and 9998 yield 15 and 9998 here, while 3004 is picked up
		// under its parent by getDetailsForList.
		Cursor cursor = database.rawQuery("SELECT * FROM  "+tableName+"_"+electoralDistrictCode+" WHERE ("+columns[3]+"<=3000 OR "+columns[3]+"=9998) AND "+columns[4]+"=9999 AND "+columns[1]+"="+electoralDistrictCode+" AND "+columns[2]+"="+ambitCode+" AND "+columns[0]+"="+electionCode+
				" ORDER BY "+columns[8]+" ASC", null);
		
		if(cursor.moveToFirst()) {
         
				
	            do {
	            	int currentCode = cursor.getInt(3);
	            	ResultGroup party = listDao.getList(currentCode, database);
       	            	if(party!=null){
	            	 	// A party row fills total and percentage2, while child lists fill votes
	            	 	// and percentage.
	            	 	party.setTotal(cursor.getInt(5));
	            	 	party.setPercentage2(cursor.getFloat(6));
	            	 	party.setSeats(cursor.getInt(7));
	            		// Child lists are added in DETAIL_INDEX order, and then formulas are
	            		// merged through addAndSortItems. Both calls run once per party, so each
	            		// party costs two more queries.
	            		party.addItems(getDetailsForList(currentCode,electionCode,electoralDistrictCode,ambitCode, database, context));
	            		party.addAndSortItems(getFormulaDetails(currentCode,electionCode,electoralDistrictCode,ambitCode, database, context));
	            		
	            	 	parties.add(party);
	            	}
	            	
	            } while(cursor.moveToNext());
	        }
		 		cursor.close();
			database.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return parties;
	}
	
	public ArrayList getFormulaDetails(int listCode,int electionCode,int electoralDistrictCode,int ambitCode,SQLiteDatabase database,Context context)
	{

		FormulaDao formulaDao = new FormulaDao(context);
		ArrayList<Formula> details = new ArrayList<Formula>();
		try{
		
		// Formula rows share the party's CODLIST but have CODFORM below 9999, which keeps them
		// apart from the party's own total row.
		Cursor cur = database.rawQuery("SELECT * FROM  "+tableName+"_"+electoralDistrictCode+" WHERE "+columns[3]+"="+listCode+" AND "+columns[1]+"="+electoralDistrictCode+" AND "+columns[2]+"="+ambitCode+" AND "+columns[0]+"="+electionCode+" AND "+columns[4]+"<9999"+" ORDER BY "+columns[8]+" ASC", null);
		if(cur.moveToFirst()) {
			
	          
	            do { 
	            	Formula formula = formulaDao.getFormula(cur.getInt(4), electionCode,electoralDistrictCode,listCode,ambitCode, database);
	            	 formula.setVotes(cur.getInt(5));
	            	 formula.setPercentage(cur.getFloat(6));
	            	 formula.setSeats(cur.getInt(7));
	            	 formula.setIndex(cur.getInt(8));
	            	 details.add(formula);
	            	
	            } while(cur.moveToNext());
	        }
		 		cur.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return details;
		
	}
	
	
	
	public void prepare()
	{
	}
	
	public void release()
	{
	}
	
	public DetailDao(Context context)
	{
		helper = DatabaseHelper.getInstance(context);
	}
	
	public void saveDetails(List allDetails,int electoralDistrictCode)
	{
		database = helper.getWritableDatabase();
		
		// With INSERT OR IGNORE, a row that breaks a table constraint is skipped instead of
		// failing the whole batch.
		String sql = "INSERT OR IGNORE INTO "+tableName + "_" + electoralDistrictCode+ " VALUES (?,?,?,?,?,?,?,?,?);";
		// Compiled before the transaction starts, so if the district table does not exist this
		// throws out of the method before anything is deleted.
		SQLiteStatement statement = database.compileStatement(sql);
		// The delete and all inserts share one transaction. A parse error skips
		// setTransactionSuccessful, so endTransaction rolls back the delete and every insert.
		database.beginTransaction();
		try{
			// A failed delete is ignored, and the inserts still run in the same transaction.
			database.delete(tableName + "_" + electoralDistrictCode, null, null);
		}
		catch(Exception ex)
		{
			
		}
		try {
			for(int i = 0;i<allDetails.size();i++)
			{
				String[] each = (String[])allDetails.get(i);
				
				// All nine slots are bound again for every row; clearing them first means no value
				// carries over from the previous row.
				statement.clearBindings();
				//"CODEL","CODDIST","CODSEC","CODLIST","CODFORM","VOT","PVOT","NUMELEC"
			    statement.bindLong(1, Integer.parseInt(each[0]));
			    statement.bindLong(2,Integer.parseInt(each[1]));
			    statement.bindLong(3,Integer.parseInt(each[2]));
			    statement.bindLong(4,Integer.parseInt(each[3]));
			    statement.bindLong(5,Integer.parseInt(each[4]));
			    statement.bindLong(6,Integer.parseInt(each[5]));
			    // PVOT is parsed as a float and then widened to double, so it keeps only float
			    // precision: 0.1 is stored as about 0.10000000149011612.
			    statement.bindDouble(7,Float.parseFloat(each[6]));
			    statement.bindLong(8,Integer.parseInt(each[7]));
			    // DETAIL_INDEX is the row's position in the input list, so the readers' ORDER BY
			    // returns rows in CSV order. The fourth row, for example, gets 3.
			    statement.bindLong(9, i);
			    statement.execute();
			}
			database.setTransactionSuccessful();
		}
		catch(Exception e)
		{
			
		}
		finally {
			database.endTransaction();
		}
	}

}
