/*
 * Reads and fills district total rows kept in SQLite, one table per district named TOTALS9A_
 * followed by the district code. getTotals copies one section's row into a PartyResult, reading
 * columns by position. replaceTotals writes a district's rows only while its table is empty.
 * hasData reports whether a district table holds any row, so a caller can check before loading.
 * All methods take their connection from the shared DatabaseHelper and keep it in the database
 * field, which each call replaces.
 */
package gov.dalsarex.elecciones2015.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import gov.dalsarex.elecciones2015.entity.PartyResult;

import java.util.List;

public class Totals9aDao {
    private DatabaseHelper helper;
    private SQLiteDatabase database;

    /**
     * The table actually used is this prefix plus "_" and a district code, so district 3 maps to
     * TOTALS9A_3.
     */
    private String tableName = "TOTALS9A";
    /**
     * Only the first three names are used, to build the key conditions of the query; the full list
     * records the positional order of the 19 columns.
     */
    private String[] columnNames = new String[] {   "CODEL", "CODDIST", "CODSEC", "FECHA",
            "HORA", "MESTOT", "MESESC", "PMESESC",
            "ELECT", "PPART", "VOTAF", "PVOTAF",
            "VOTBL", "PVOTBL", "VOTNUL", "PVOTNUK",
            "VOTREC", "PVOTREC", "NUMCAR" };

    public Totals9aDao(Context context){
        helper = DatabaseHelper.getInstance(context);
    }

    /**
     * Returns a PartyResult and never null; with several matching rows the last one read wins.
     * With no match, or an error before a full row is read, every field except the three codes
     * becomes an empty string or zero.
     */
    public PartyResult getTotals(int codel, int coddist, int codsec) {
        Log.v("", "Total data: " + codel + " " + coddist + " " + codsec);
        Cursor cursor = null;
        boolean ok = true;
        boolean rowRead = false;
        PartyResult result = new PartyResult();
        try {
            database = helper.getReadableDatabase();
            // getTotals(2, 3, 40) builds SELECT * FROM  TOTALS9A_3 WHERE CODSEC=40 AND CODDIST=3
            // AND CODEL=2.
            cursor = database.rawQuery("SELECT * FROM  " + tableName + "_" + coddist
                    + " WHERE " + columnNames[2] + "=" + codsec + " AND "
                    + columnNames[1] + "=" + coddist + " AND "
                    + columnNames[0] + "=" + codel, null);

            if (cursor.moveToFirst()) {
                do {
                    result.setElectionCode(cursor.getInt(0));
                    result.setDistrictCode(cursor.getInt(1));
                    result.setSectionCode(cursor.getInt(2));
                    result.setDate(cursor.getString(3));
                    result.setTime(cursor.getString(4));
                    result.setTotalTables(cursor.getInt(5));
                    result.setCountedTables(cursor.getInt(6));
                    result.setCountedTablesPercent(cursor.getFloat(7));
                    result.setElectors(cursor.getInt(8));
                    result.setParticipationPercent(cursor.getFloat(9));
                    result.setPositiveVotes(cursor.getInt(10));
                    result.setPositiveVotesPercent(cursor.getFloat(11));
                    result.setBlankVotes(cursor.getInt(12));
                    result.setBlankVotesPercent(cursor.getFloat(13));
                    result.setNullVotes(cursor.getInt(14));
                    result.setNullVotesPercent(cursor.getFloat(15));
                    result.setContestedVotes(cursor.getInt(16));
                    result.setContestedVotesPercent(cursor.getFloat(17));
                    result.setCandidateCount(cursor.getInt(18));
                    rowRead = true;
                } while (cursor.moveToNext());
            }else{
                ok = false;
            }
            cursor.close();
            database.close();
        }catch (Exception e) {
            // a fully read row is kept even if a later step fails
            if (!rowRead) {
                ok = false;
            }
            e.printStackTrace();
        }
        if(!ok) {;
            result.setDate("");
            result.setTime("");
            result.setTotalTables(0);
            result.setCountedTables(0);
            result.setCountedTablesPercent(0);
            result.setElectors(0);
            result.setParticipationPercent(0);
            result.setPositiveVotes(0);
            result.setPositiveVotesPercent(0);
            result.setBlankVotes(0);
            result.setBlankVotesPercent(0);
            result.setNullVotes(0);
            result.setNullVotesPercent(0);
            result.setContestedVotes(0);
            result.setContestedVotesPercent(0);
            result.setCandidateCount(0);
        }
        return result;
    }

    /**
     * This only loads an empty table: if the district table already has a row, the method returns
     * at once and ignores the list. Each element must be a String[] of 19 values in column order.
     */
    public void replaceTotals(List resultList, int coddis){
        database = helper.getWritableDatabase();

        try {
            // If this query throws, for example because the table does not exist, the error is
            // printed and the method goes on to delete and insert.
            Cursor cursor = database.rawQuery("SELECT * FROM  " + tableName + "_" + coddis, null);
            if(cursor.moveToFirst()) {
                cursor.close();
                return;
            }
            cursor.close();

        }catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // This runs outside the transaction below, so a later insert failure does not undo it;
            // after the empty check has succeeded, there is nothing left here to remove.
            database.delete(tableName+"_"+coddis, null, null);
        }catch (Exception ex) {

        }

        // With INSERT OR IGNORE, SQLite skips a row that breaks a uniqueness constraint rather
        // than failing, so a duplicate key does not abort the load.
        String sql = "INSERT OR IGNORE INTO " + tableName +"_"+coddis
                + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
        SQLiteStatement statement = database.compileStatement(sql);
        database.beginTransaction();
        try {
            for (int i = 0; i < resultList.size(); i++) {
                String[] params = (String[])resultList.get(i);
                statement.clearBindings();
                // params[k] binds to placeholder k+1; a value such as "abc" in an int slot throws
                // NumberFormatException and ends the loop.
                statement.bindLong(1, Integer.parseInt(params[0]));
                statement.bindLong(2, Integer.parseInt(params[1]));
                statement.bindLong(3, Integer.parseInt(params[2]));
                statement.bindString(4, params[3]);
                statement.bindString(5, params[4]);
                statement.bindLong(6, Integer.parseInt(params[5]));
                statement.bindDouble(7, Integer.parseInt(params[6]));
                statement.bindDouble(8, Float.parseFloat(params[7]));
                statement.bindLong(9, Integer.parseInt(params[8]));
                statement.bindDouble(10, Float.parseFloat(params[9]));
                statement.bindLong(11, Integer.parseInt(params[10]));
                statement.bindDouble(12, Float.parseFloat(params[11]));
                statement.bindLong(13, Integer.parseInt(params[12]));
                statement.bindDouble(14, Float.parseFloat(params[13]));
                statement.bindLong(15, Integer.parseInt(params[14]));
                statement.bindDouble(16, Float.parseFloat(params[15]));
                statement.bindLong(17, Integer.parseInt(params[16]));
                statement.bindDouble(18, Float.parseFloat(params[17]));
                statement.bindLong(19, Integer.parseInt(params[18]));

                statement.execute();
            }
            // This is reached only when every row parsed and executed. If any row fails, it is
            // skipped and endTransaction rolls back every row inserted in this call, leaving the
            // table as it was before the loop.
            database.setTransactionSuccessful();
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
        finally{
            database.endTransaction();
        }
    }

    /**
     * Returns true once the first row of TOTALS9A_ plus coddis is found. It returns false for an
     * empty table or when the query throws, so a missing table is reported as having no data.
     */
    public boolean hasData(int coddis){
        database = helper.getWritableDatabase();

        try {
            Cursor cursor = database.rawQuery("SELECT * FROM  " + tableName + "_" + coddis, null);
            if(cursor.moveToFirst()) {
                cursor.close();
                return true;
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }
}
