/*
 * Owns the app's SQLite file and creates the same three tables (ambits, lists, formulas) once for
 * each of three election sets: with no suffix, with 25O and with 9A. Every DAO gets one shared
 * helper through getInstance and opens readable or writable connections from it. The platform
 * calls onCreate when the file has no schema yet. When the stored version differs from
 * DATABASE_VERSION it calls onUpgrade, which drops all nine tables that onCreate makes and builds
 * them again empty.
 */
package gov.dalsarex.elecciones2015.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * This class is responsible for creating the database and its tables.
 *
 */
public class DatabaseHelper  extends SQLiteOpenHelper {

	/**
	 * Set once by getInstance and never cleared, so every caller shares one helper and the single
	 * database object it caches.
	 */
	static DatabaseHelper instance;
	private static final String DATABASE_NAME = "eleccionesar.db";
	/**
	 * Raising this number makes the next open run onUpgrade, which throws away all election data
	 * kept in the tables below.
	 */
	private static final int DATABASE_VERSION = 5;
	
	public DatabaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Synchronized so two threads calling at once cannot build two helpers. Only the first
	 * caller's context is used, and it is reduced to the application context so the helper does
	 * not keep an Activity alive.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {

	    // Single shared instance, built on the application context
	    if (instance == null) {
	      instance = new DatabaseHelper(context.getApplicationContext());
	    }
	    return instance;
	  }
	
	/**
	 * This callback executes upon database creation.
	 * It creates tables for each type of Election
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// AMBIT table ,  stores ambit data
		String createTableAmbit = "CREATE TABLE IF NOT EXISTS AMBITS( CODDIST INTEGER , CODSEC INTEGER NOT NULL , NOMBRE TEXT NOT NULL, INDELE TEXT NOT NULL , AMBIT_INDEX INTEGER NOT NULL, PRIMARY KEY(CODDIST,CODSEC));";
		// LIST table, stores list data
		String createTableList = "CREATE TABLE IF NOT EXISTS LISTS( CODLIST INTEGER PRIMARY KEY , CODPAD INTEGER NOT NULL , NOMBRE TEXT NOT NULL, COLOR TEXT NOT NULL );";
		String createIndexList = "CREATE INDEX index_list_father ON LISTS(CODLIST,CODPAD)";
		// FORMULA table , stores formula data
		String createTableFormula = "CREATE TABLE IF NOT EXISTS FORMULAS( CODFORM INTEGER NOT NULL , CODEL INTEGER NOT NULL , CODDIST INTEGER NOT NULL , CODAGR INTEGER NOT NULL , NOMFOR TEXT NOT NULL, PRIMARY KEY(CODFORM,CODEL,CODAGR,CODDIST));";
		String createIndexFormula = "CREATE INDEX IF NOT EXISTS index_formula ON FORMULAS(CODAGR,CODDIST,CODEL)";
		// Execute creation commands
		db.execSQL(createTableAmbit);
		db.execSQL(createTableList);
		// Must run after the LISTS table exists, because the index is defined on it. It has no IF
		// NOT EXISTS, which holds only because onCreate runs on a database without these tables.
		db.execSQL(createIndexList);
		db.execSQL(createTableFormula);
		db.execSQL(createIndexFormula);
		
		
		// AMBIT table ,  stores ambit data
		String createTableAmbit25o = "CREATE TABLE IF NOT EXISTS AMBITS25O( CODDIST INTEGER , CODSEC INTEGER NOT NULL , NOMBRE TEXT NOT NULL, INDELE TEXT NOT NULL , AMBIT_INDEX INTEGER NOT NULL, PRIMARY KEY(CODDIST,CODSEC));";
		// LIST table, stores list data
		String createTableList25o = "CREATE TABLE IF NOT EXISTS LISTS25O( CODLIST INTEGER PRIMARY KEY , CODPAD INTEGER NOT NULL , NOMBRE TEXT NOT NULL, COLOR TEXT NOT NULL );";
		String createIndexList25o = "CREATE INDEX index_list_father25o ON LISTS25O(CODLIST,CODPAD)";
		// FORMULA table , stores formula data
		String createTableFormula25o = "CREATE TABLE IF NOT EXISTS FORMULAS25O( CODFORM INTEGER NOT NULL , CODEL INTEGER NOT NULL , CODDIST INTEGER NOT NULL , CODAGR INTEGER NOT NULL , NOMFOR TEXT NOT NULL, PRIMARY KEY(CODFORM,CODEL,CODAGR,CODDIST));";
		String createIndexFormula25o = "CREATE INDEX IF NOT EXISTS index_formula ON FORMULAS25O(CODAGR,CODDIST,CODEL)";
		// Execute creation commands
		db.execSQL(createTableAmbit25o);
		db.execSQL(createTableList25o);
		db.execSQL(createIndexList25o);
		db.execSQL(createTableFormula25o);
		db.execSQL(createIndexFormula25o);
		
				// AMBIT table ,  stores ambit data
				String createTableAmbit9a = "CREATE TABLE IF NOT EXISTS AMBITS9A( CODDIST INTEGER , CODSEC INTEGER NOT NULL , NOMBRE TEXT NOT NULL, INDELE TEXT NOT NULL , AMBIT_INDEX INTEGER NOT NULL, PRIMARY KEY(CODDIST,CODSEC));";
				// LIST table, stores list data
				String createTableList9a = "CREATE TABLE IF NOT EXISTS LISTS9A( CODLIST INTEGER PRIMARY KEY , CODPAD INTEGER NOT NULL , NOMBRE TEXT NOT NULL, COLOR TEXT NOT NULL );";
				String createIndexList9a = "CREATE INDEX index_list_father9a ON LISTS9A(CODLIST,CODPAD)";
				// FORMULA table , stores formula data
				String createTableFormula9a = "CREATE TABLE IF NOT EXISTS FORMULAS9A( CODFORM INTEGER NOT NULL , CODEL INTEGER NOT NULL , CODDIST INTEGER NOT NULL , CODAGR INTEGER NOT NULL , NOMFOR TEXT NOT NULL, PRIMARY KEY(CODFORM,CODEL,CODAGR,CODDIST));";
				String createIndexFormula9a = "CREATE INDEX IF NOT EXISTS index_formula ON FORMULAS9A(CODAGR,CODDIST,CODEL)";
				// Execute creation commands
				db.execSQL(createTableAmbit9a);
				db.execSQL(createTableList9a);
				db.execSQL(createIndexList9a);
				db.execSQL(createTableFormula9a);
				db.execSQL(createIndexFormula9a);
		
	}

	/**
	 * Runs when the stored version is lower than DATABASE_VERSION. For example, a device holding
	 * version 4 that opens with version 5 gets oldVersion 4 and newVersion 5.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
			Log.w("UPDATE", "updating database from version " + oldVersion
				        + " to version " + newVersion);
			// No data is migrated: all nine tables are dropped, so results must be fetched and
			// saved again. Dropping a table also drops its indexes, which lets onCreate recreate
			// them under the same names.
			db.execSQL("DROP TABLE IF EXISTS AMBITS");
			db.execSQL("DROP TABLE IF EXISTS LISTS");
			db.execSQL("DROP TABLE IF EXISTS FORMULAS");
			db.execSQL("DROP TABLE IF EXISTS AMBITS25O");
			db.execSQL("DROP TABLE IF EXISTS LISTS25O");
			db.execSQL("DROP TABLE IF EXISTS FORMULAS25O");
			db.execSQL("DROP TABLE IF EXISTS AMBITS9A");
			db.execSQL("DROP TABLE IF EXISTS LISTS9A");
			db.execSQL("DROP TABLE IF EXISTS FORMULAS9A");
			// Rebuilds the empty schema on the same handle, inside the transaction the platform
			// opens around onUpgrade.
			onCreate(db);

	
	}

}
