/*
 * Reads and rewrites district total rows kept in SQLite, one table per district named TOTALS_
 * followed by the district code. getTotals copies one election, district and section row into a
 * PartyResult. getDistrictTotals gathers the section 999 rows of TOTALS_99 into a 25-slot array
 * indexed by district code. replaceTotals swaps a district table's rows for parsed string rows
 * inside one transaction. All three share the DatabaseHelper connection through the database
 * field, which each call overwrites, and all depend on the same 19-column order, read and bound by
 * position.
 */
package gov.dalsarex.elecciones2015.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import gov.dalsarex.elecciones2015.entity.PartyResult;

import java.util.List;

public class TotalsDao {
    private DatabaseHelper helper;
    private SQLiteDatabase database;

    /**
     * The table actually used is this prefix plus "_" and a code; getDistrictTotals always reads
     * TOTALS_99.
     */
    private String tableName = "TOTALS";
    /**
     * Only the first three names are used, to build WHERE clauses; the order of the list matches
     * the column positions read and bound below.
     */
    private String[] columnNames = new String[] {   "CODEL", "CODDIST", "CODSEC", "FECHA",
                                                    "HORA", "MESTOT", "MESESC", "PMESESC",
                                                    "ELECT", "PPART", "VOTAF", "PVOTAF",
                                                    "VOTBL", "PVOTBL", "VOTNUL", "PVOTNUK",
                                                    "VOTREC", "PVOTREC", "NUMCAR" };

    public TotalsDao(Context context){
        helper = DatabaseHelper.getInstance(context);
    }

    /**
     * Returns a PartyResult and never null; with several matching rows the last one read wins.
     * With no match, or an error before the first row is fully read, every field except the three
     * codes is reset to an empty string or zero.
     */
    public PartyResult getTotals(int codel, int coddist, int codsec) {
        Log.v("", "Total data: " + codel + " " + coddist + " " + codsec);
        Cursor cursor = null;
        boolean ok = true;
        boolean rowRead = false;
        PartyResult result = new PartyResult();
        try {
            database = helper.getReadableDatabase();
            // getTotals(1, 5, 12) builds SELECT * FROM  TOTALS_5 WHERE CODSEC=12 AND CODDIST=5 AND
            // CODEL=1.
            cursor = database.rawQuery("SELECT * FROM  " + tableName + "_" + coddist
                    + " WHERE " + columnNames[2] + "=" + codsec + " AND "
                    + columnNames[1] + "=" + coddist + " AND "
                    + columnNames[0] + "=" + codel, null);

            if (cursor.moveToFirst()) {
                do {
                    // The mapping is by position: column i of the table goes to the i-th setter
                    // below.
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
                    // This is set only after all 19 columns are copied, so a failure in the middle
                    // of the first row still leads to the reset below.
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
     * Each element must be a String[] of 19 values in column order. A wrong element type, a
     * shorter array or an unparsable number throws, which stops the batch.
     */
    public void replaceTotals(List resultList, int coddis){
        database = helper.getWritableDatabase();


        // With INSERT OR IGNORE, SQLite skips a row that breaks a uniqueness constraint instead of
        // failing, so a duplicate key does not roll back the batch.
        String sql = "INSERT OR IGNORE INTO " + tableName +"_"+coddis
                + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
        SQLiteStatement statement = database.compileStatement(sql);
        database.beginTransaction();
        try {
            // The old rows are deleted inside the transaction, so if the inserts fail they are
            // kept.
            database.delete(tableName+"_"+coddis, null, null);
        }catch (Exception ex) {

        }
        try {
            for (int i = 0; i < resultList.size(); i++) {
                String[] params = (String[])resultList.get(i);
                statement.clearBindings();
                // params[k] binds to placeholder k+1; for example "48.3" in params[9] is parsed as
                // a float and stored in the tenth column, PPART.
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
            // The first row that fails to parse stops the loop before this line, so the
            // transaction rolls back the delete and every row inserted in this call.
            database.setTransactionSuccessful();
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
        finally{
            // This commits if setTransactionSuccessful was reached and otherwise rolls back. The
            // compiled statement is closed only after the transaction has ended.
            database.endTransaction();
            statement.close();
        }
    }


    /**
     * Returns an array of exactly 25 PartyResult objects, none of them null. Every row of
     * TOTALS_99 with section 999 and the given election code is copied into the slot for its
     * district code, and a slot with no row keeps a freshly constructed object.
     */
    public PartyResult[] getDistrictTotals(int codel) {
        Cursor cursor = null;
        PartyResult[] result = new PartyResult[25];
        for(int i=0; i<result.length; i++){
            result[i] = new PartyResult();
        }
        try {
            database = helper.getReadableDatabase();
            // getDistrictTotals(1) builds SELECT * FROM  TOTALS_99 WHERE CODSEC=999 AND CODEL=1.
            cursor = database.rawQuery( "SELECT * FROM  " + tableName + "_99"
                    + " WHERE " + columnNames[2] + "=999 AND "
                    + columnNames[0] + "=" + codel, null);
            if (cursor.moveToFirst()) {
                do {
                    PartyResult partyResult = new PartyResult();
                    partyResult.setElectionCode(cursor.getInt(0));
                    partyResult.setDistrictCode(cursor.getInt(1));
                    partyResult.setSectionCode(cursor.getInt(2));
                    partyResult.setDate(cursor.getString(3));
                    partyResult.setTime(cursor.getString(4));
                    partyResult.setTotalTables(cursor.getInt(5));
                    partyResult.setCountedTables(cursor.getInt(6));
                    partyResult.setCountedTablesPercent(cursor.getFloat(7));
                    partyResult.setElectors(cursor.getInt(8));
                    partyResult.setParticipationPercent(cursor.getFloat(9));
                    partyResult.setPositiveVotes(cursor.getInt(10));
                    partyResult.setPositiveVotesPercent(cursor.getFloat(11));
                    partyResult.setBlankVotes(cursor.getInt(12));
                    partyResult.setBlankVotesPercent(cursor.getFloat(13));
                    partyResult.setNullVotes(cursor.getInt(14));
                    partyResult.setNullVotesPercent(cursor.getFloat(15));
                    partyResult.setContestedVotes(cursor.getInt(16));
                    partyResult.setContestedVotesPercent(cursor.getFloat(17));
                    partyResult.setCandidateCount(cursor.getInt(18));
                    // District 99 goes to slot 0 and every other code to its own index: a row with
                    // CODDIST 7 lands in result[7], and a later row with the same code overwrites
                    // it. A code outside 0 to 24, other than 99, throws
                    // ArrayIndexOutOfBoundsException. The catch below swallows it, so rows placed
                    // so far stay and the remaining rows are skipped.
                    if(cursor.getInt(1) == 99) {
                        result[0] = partyResult;
                    }else{
                        result[cursor.getInt(1)] = partyResult;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
