/*
 * Looks up one formula row in FORMULAS9A and reloads that table from CSV-style string rows.
 * getFormula runs on a database the caller passes in. replaceFormulas gets the writable database
 * from the shared DatabaseHelper and hands the parsed rows to AmbitDao.replaceRows.
 */
package gov.dalsarex.elecciones2015.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gov.dalsarex.elecciones2015.entity.Formula;

import java.util.ArrayList;
import java.util.List;

//Clase para realizar lecturas de formulas en la base de datos
public class FormulaReader{
	private DatabaseHelper helper;
	private String formulasTable = "FORMULAS9A";
	private String[] columns = { "CODFORM", "CODEL", "CODDIST", "CODAGR", "NOMFOR" };

	public FormulaReader(Context context) {
		helper = DatabaseHelper.getInstance(context);
	}

	public Formula getFormula(int codeFormula, int codeElec, int codeDistrict, int codeList, int codeSection, SQLiteDatabase database) {
		// Only election 4 is matched on its own district. For any other election the district is
		// forced to 99, so election 2 with district 5 looks up CODDIST 99.
		if (codeElec != 4) {
			codeDistrict = 99;
		}
		// With no matching row the caller gets this unfilled Formula, never null. With several
		// matching rows, the last one read wins.
		Formula formula = new Formula();
		try {
			Cursor cursor = database.rawQuery(
					"SELECT * FROM  " + formulasTable + " WHERE " + columns[3] + "=" + codeList + " AND " + columns[2] + "=" + codeDistrict + " AND " + columns[1] + "=" + codeElec + " AND "
							+ columns[0] + "=" + codeFormula, null);
			if (cursor.moveToFirst()) {
				do {
					formula.setFormulaCode(cursor.getInt(0));
					formula.setElectionCode(cursor.getInt(1));
					formula.setDistrictCode(cursor.getInt(2));
					formula.setListCode(cursor.getInt(3));
					formula.setName(cursor.getString(4));
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formula;
	}

	/**
	 * Replaces the FORMULAS9A rows with the given CSV rows; double spaces in the name are dropped.
	 */
	public void replaceFormulas(List data) {
		List<Object[]> rows = new ArrayList<Object[]>();
		try {
			// Every row is parsed before the database is touched, so a bad number or a short row
			// stops here and the table is left as it was. A name such as "A  B" is stored as "AB".
			for (int i = 0; i < data.size(); i++) {
				String[] formula = (String[]) data.get(i);
				rows.add(new Object[] { Integer.parseInt(formula[0]), Integer.parseInt(formula[1]),
						Integer.parseInt(formula[2]), Integer.parseInt(formula[3]), formula[4].replace("  ", "") });
			}
			AmbitDao.replaceRows(helper.getWritableDatabase(), formulasTable, rows, "(?,?,?,?,?)");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
