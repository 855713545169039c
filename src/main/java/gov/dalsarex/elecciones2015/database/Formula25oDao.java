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
public class Formula25oDao{

	private DatabaseHelper helper;
	private SQLiteDatabase database;

	/**
	 * This is the same layout as FormulaDao, stored in the separate FORMULAS25O table.
	 */
	private String formulas25oTable = "FORMULAS25O";
	private String[] columns = { "CODFORM", "CODEL", "CODDIST", "CODAGR", "NOMFOR" };

	/**
	 * Constructor
	 * 
	 * @param context
	 *            contexto para la llamada a la base de datos
	 */
	public Formula25oDao(Context context) {
		helper = DatabaseHelper.getInstance(context);
	}

	/**
	 * Escribe las formulas en la base de datos
	 * 
	 * @param formulas25o lista de formulas
	 */
	public void replaceFormulas(List formulas25o) {
		database = helper.getWritableDatabase();


		String sql = "INSERT OR IGNORE INTO " + formulas25oTable + " VALUES (?,?,?,?,?);";
		SQLiteStatement statement = database.compileStatement(sql);
		database.beginTransaction();
		try {
			// The table is emptied inside the transaction, so a failed batch keeps the old rows.
			database.delete(formulas25oTable, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Parsing stops at the first bad field and the delete and the whole batch roll back.
			for (int i = 0; i < formulas25o.size(); i++) {
				String[] sFormula25o = (String[]) formulas25o.get(i);
				statement.clearBindings();
				statement.bindLong(1, Integer.parseInt(sFormula25o[0]));
				statement.bindLong(2, Integer.parseInt(sFormula25o[1]));
				statement.bindLong(3, Integer.parseInt(sFormula25o[2]));
				statement.bindLong(4, Integer.parseInt(sFormula25o[3]));
				// Double spaces are dropped, e.g. "X  Y" becomes "XY".
				statement.bindString(5, sFormula25o[4].replace("  ", ""));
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
	 * @param codeFormula codigo de la formula
	 * @param codeElec numero de la eleccion
	 * @param codeDistrict codigo del distrito
	 * @param codeList codigo del partido al que pertenece la formula
	 * @param codeSection codigo de la subseccion
	 * @param database instancia de la base de datos
	 * @return objeto con los datos de la formula
	 */
	public Formula getFormula(int codeFormula, int codeElec, int codeDistrict, int codeList, int codeSection, SQLiteDatabase database) {
		// Any election other than 4 is looked up under district 99.
		if (codeElec != 4) {
			codeDistrict = 99;
		}
		Formula formula = new Formula();
		try {
			Cursor cursor = database.rawQuery(
					"SELECT * FROM  " + formulas25oTable + " WHERE " + columns[3] + "=" + codeList + " AND " + columns[2] + "=" + codeDistrict + " AND " + columns[1] + "=" + codeElec + " AND "
							+ columns[0] + "=" + codeFormula, null);
			// The last matching row wins; with no match the result is an empty Formula, never
			// null.
			if (cursor.moveToFirst()) {
				do {
					formula.setFormulaCode(cursor.getInt(0)); // codform
					formula.setElectionCode(cursor.getInt(1)); // codel
					formula.setDistrictCode(cursor.getInt(2)); // coddist
					formula.setListCode(cursor.getInt(3)); // codagr
					formula.setName(cursor.getString(4)); // nomfor
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formula;
	}
}
