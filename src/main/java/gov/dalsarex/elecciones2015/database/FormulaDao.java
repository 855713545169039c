package gov.dalsarex.elecciones2015.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import gov.dalsarex.elecciones2015.entity.Formula;

import java.util.List;

/**
 * Metodos para lectura y escritura de formulas en la base de datos
 */
public class FormulaDao{

	private DatabaseHelper helper;
	private SQLiteDatabase database;

	/**
	 * Unlike FormulaReader, which reads FORMULAS9A, this reads and writes the FORMULAS table.
	 */
	private String formulasTable = "FORMULAS";
	private String[] columns = { "CODFORM", "CODEL", "CODDIST", "CODAGR", "NOMFOR" };

	/**
	 * Constructor
	 * 
	 * @param context
	 *            contexto para la llamada a la base de datos
	 */
	public FormulaDao(Context context) {
		helper = DatabaseHelper.getInstance(context);
	}

	/**
	 * Escribe las formulas en la base de datos
	 * 
	 * @param formulas
	 *            lista de formulas
	 */
	public void replaceFormulas(List formulas) {
		database = helper.getWritableDatabase();


		String sql = "INSERT OR IGNORE INTO " + formulasTable + " VALUES (?,?,?,?,?);";
		SQLiteStatement statement = database.compileStatement(sql);
		database.beginTransaction();
		try {
			// Every row is deleted before the insert and inside the transaction, so a failed
			// insert keeps the old rows.
			database.delete(formulasTable, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Each element must be a String[] with 5 fields, the first four numeric. A parse error
			// rolls back the delete and every insert of this batch.
			for (int i = 0; i < formulas.size(); i++) {
				String[] sFormula = (String[]) formulas.get(i);
				statement.clearBindings();
				statement.bindLong(1, Integer.parseInt(sFormula[0]));
				statement.bindLong(2, Integer.parseInt(sFormula[1]));
				statement.bindLong(3, Integer.parseInt(sFormula[2]));
				statement.bindLong(4, Integer.parseInt(sFormula[3]));
				// Each run of two spaces is removed, so "A  B" is stored as "AB".
				statement.bindString(5, sFormula[4].replace("  ", ""));
				statement.execute();
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();

		}
	}

	/**
	 * Obtiene los datos de una formula
	 * 
	 * @param scoreCode
	 *            codigo de la formula
	 * @param voteLevel
	 *            numero para indicar el cargo en el que se encuentra la formula
	 * @param districtCode
	 *            codigo del distrito al que pertenece la formula
	 * @param listCode
	 *            codigo del partido al que pertenece la formula
	 * @param sectionCode
	 *            codigo de la subseccion a la que pertenece la formula
	 * @param database
	 *            instancia de la base de datos
	 * @return objeto con los datos de la formula
	 */
	public Formula getFormula(int scoreCode, int voteLevel, int districtCode, int listCode, int sectionCode, SQLiteDatabase database) {
		// Only election 4 keeps its own district. All other elections look up formulas under
		// district 99.
		if (voteLevel != 4) {
			districtCode = 99;
		}
		Formula score = new Formula();
		try {
			Cursor cursor = database.rawQuery(
					"SELECT * FROM  " + formulasTable + " WHERE " + columns[3] + "=" + listCode + " AND " + columns[2] + "=" + districtCode + " AND " + columns[1] + "=" + voteLevel + " AND "
							+ columns[0] + "=" + scoreCode, null);
			// If several rows match, the last one wins. With no match the caller gets an empty
			// Formula, never null.
			if (cursor.moveToFirst()) {
				do {
					score.setFormulaCode(cursor.getInt(0)); // codform
					score.setElectionCode(cursor.getInt(1)); // codel
					score.setDistrictCode(cursor.getInt(2)); // coddist
					score.setListCode(cursor.getInt(3)); // codagr
					score.setName(cursor.getString(4)); // nomfor
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return score;
	}
}
