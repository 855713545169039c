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
 * Metodos para consulta y actualizacion de los detalles de resultados en la base de datos
 */
public class PartyDetailDao {

	private DatabaseHelper helper;
	private SQLiteDatabase database;

	/**
	 * Per-district tables are named by appending "_" and the district code, e.g. district 2 reads
	 * and writes DETAILS9A_2.
	 */
	private String detailsTable = "DETAILS9A";
	/**
	 * Positions matter: the queries below pick columns by index, so columns[3] is CODLIST,
	 * columns[4] is CODFORM and columns[8] is DETAIL_INDEX.
	 */
	private String[] columns = { "CODEL", "CODDIST", "CODSEC", "CODLIST", "CODFORM", "VOT", "PVOT", "NUMELEC", "DETAIL_INDEX" };
	
	/**
	 * Constructor
	 * 
	 * @param context
	 *            contexto para la llamada a la base de datos
	 */
	public PartyDetailDao(Context context) {
		helper = DatabaseHelper.getInstance(context);
	}
	
	/**
	 * Escribe los resultados en la base de datos, salvo que la tabla del
	 * distrito ya tenga datos
	 * 
	 * @param detail
	 *            lista de resultados
	 * @param district
	 *            distrito para el cual se cargan los resultados
	 */
	public void replaceDetails(List detail, int district) {
		// The handle is kept in a field, so getPartyDetails closing it affects later calls that
		// reuse this field.
		database = helper.getWritableDatabase();

		try {
			// If the table already has any row, the method returns and the new list is not written
			// at all. If the query throws, for example because the table does not exist, the write
			// goes ahead.
			Cursor cursor = database.rawQuery("SELECT * FROM  " + detailsTable + "_" + district, null);
			if (cursor.moveToFirst()) {
				cursor.close();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// This delete only runs when the check above found no row or failed, so it normally
			// clears nothing.
			database.delete(detailsTable + "_" + district, null, null);
		} catch (Exception e) {
		}

		// INSERT OR IGNORE skips rows that hit a constraint instead of aborting the batch.
		String sql = "INSERT OR IGNORE INTO " + detailsTable + "_" + district + " VALUES (?,?,?,?,?,?,?,?,?);";
		SQLiteStatement statement = database.compileStatement(sql);
		database.beginTransaction();
		try {
			// Each element must be a String[] with at least 8 fields. A bad number throws, the
			// catch swallows it, and the whole batch rolls back because setTransactionSuccessful
			// is never reached.
			for (int i = 0; i < detail.size(); i++) {
				String[] sId = (String[]) detail.get(i);
				statement.clearBindings();
				statement.bindLong(1, Integer.parseInt(sId[0]));
				statement.bindLong(2, Integer.parseInt(sId[1]));
				statement.bindLong(3, Integer.parseInt(sId[2]));
				statement.bindLong(4, Integer.parseInt(sId[3]));
				statement.bindLong(5, Integer.parseInt(sId[4]));
				statement.bindLong(6, Integer.parseInt(sId[5]));
				// Only field 6 (PVOT) is parsed as a decimal; the rest must be whole numbers.
				statement.bindDouble(7, Float.parseFloat(sId[6]));
				statement.bindLong(8, Integer.parseInt(sId[7]));
				// The input position becomes DETAIL_INDEX, so reads ordered by it return rows in
				// file order.
				statement.bindLong(9, i);
				statement.execute();
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Obtiene los resultados de una eleccion, incluidos candidatos
	 * y formulas
	 * 
	 * @param election
	 *            eleccion a consultar
	 * @param districtCode
	 *            codigo de distrito a consultar
	 * @param sectionCode
	 *            codigo de subseccion a consultar
	 * @param context
	 *            contexto para la llamada a la base de datos
	 * @return resultados para el distrito en forma de listas
	 */
	public ArrayList getPartyDetails(int election, int districtCode, int sectionCode, Context context) {
		Log.v("", "getPartyDetail: election " + election + " districtCode " + districtCode + " sectionCode " + sectionCode);
		ListReader partyReader = new ListReader(context);
		ArrayList options = new ArrayList();

		try {
			database = helper.getReadableDatabase();
			// This selects party rows: CODLIST up to 3000 or exactly 9998, with CODFORM 9999
			// marking a total row rather than a formula.
			Cursor cursor = database.rawQuery("SELECT * FROM  " + detailsTable + "_" + districtCode + " WHERE (" + columns[3] + "<=3000"
							+ " OR " + columns[3] + "=9998) AND " + columns[4] + "=9999"
							+ " AND " + columns[1] + "=" + districtCode + " AND " + columns[2] + "=" + sectionCode
							+ " AND " + columns[0] + "=" + election + " ORDER BY " + columns[8] + " ASC", null);
				if (cursor.moveToFirst()) {
					do {
						// getList returns a new object even when no list matches, so the null
						// check below never skips a row.
						int listCode = cursor.getInt(3);
						ResultGroup party = partyReader.getList(listCode, database);
						if (party != null) {
							party.setTotal(cursor.getInt(5));
							party.setPercentage2(cursor.getFloat(6));
							// The same open database is passed down so child queries run before it
							// is closed below.
							party.addItems(getCandidateDetails(listCode, election, districtCode, sectionCode, database, context)); //candidates
							party.addAndSortItems(getFormulaDetails(listCode, election, districtCode, sectionCode, database, context));
							options.add(party);
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
				// This closes the shared database handle, so later callers have to reopen it
				// through the helper.
				database.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		return options;
	}

	/**
	 * Obtiene los candidatos de un partido.
	 * 
	 * @param listCode
	 *            partido cuyos candidatos desean consultarse
	 * @param election
	 *            eleccion a consultar
	 * @param districtCode
	 *            codigo de distrito a consultar
	 * @param sectionCode
	 *            codigo de subseccion a consultar
	 * @param database
	 *            base de datos
	 * @param context
	 *            contexto para la llamada a la base de datos
	 * @return candidatos del partido
	 */
	public ArrayList getCandidateDetails(int listCode, int election, int districtCode, int sectionCode, SQLiteDatabase database, Context context) {
		ListReader partyReader = new ListReader(context);
		ArrayList items = new ArrayList();

		try {
			// This selects rows with CODLIST above 3000 whose CODFORM is 9999, across all parties
			// in the section. The loop keeps only those whose parent code (getOrder) equals
			// listCode.
			Cursor cursor = database.rawQuery(
					"SELECT * FROM  " + detailsTable + "_" + districtCode + " WHERE " + columns[4] + "=9999 AND " + columns[1] + "=" + districtCode + " AND " + columns[2] + "="
							+ sectionCode + " AND " + columns[0] + "=" + election + " AND " + columns[3] + ">3000 ORDER BY " + columns[8] + " ASC", null);
			if (cursor.moveToFirst()) {
				do {
					ResultGroup party = partyReader.getList(cursor.getInt(3), database);
					if (party != null && party.getParentCode() == listCode) {
						party.setVotes(cursor.getInt(5));
						party.setPercentage(cursor.getFloat(6));
						party.setSeats(cursor.getInt(7));
						// DETAIL_INDEX (column 8) is stored as the index.
						party.setIndex(cursor.getInt(8));
						items.add(party);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return items;
	}

	/**
	 * Obtiene las formulas de un partido.
	 * 
	 * @param listCode
	 *            partido cuyas formulas desean consultarse
	 * @param election
	 *            eleccion a consultar
	 * @param districtCode
	 *            codigo de distrito a consultar
	 * @param sectionCode
	 *            codigo de subseccion a consultar
	 * @param database
	 *            base de datos
	 * @param context
	 *            contexto para la llamada a la base de datos
	 * @return formulas del partido
	 */
	public ArrayList getFormulaDetails(int listCode, int election, int districtCode, int sectionCode, SQLiteDatabase database, Context context) {
		FormulaReader formulaReader = new FormulaReader(context);
		ArrayList subItems = new ArrayList();
		try {
			Cursor cursor = database.rawQuery(
					"SELECT * FROM  " + detailsTable + "_" + districtCode + " WHERE " + columns[3] + "=" + listCode + " AND " + columns[1] + "=" + districtCode + " AND " + columns[2] + "="
							+ sectionCode + " AND " + columns[0] + "=" + election + " AND " + columns[4] + "<9999 ORDER BY " + columns[8] + " ASC", null);
			if (cursor.moveToFirst()) {
				do {
					// getFormula never returns null, so a formula with no matching row still gets
					// added, with only the fields set here.
					Formula score = formulaReader.getFormula(cursor.getInt(4), election, districtCode, listCode, sectionCode, database);
					score.setVotes(cursor.getInt(5));
					score.setPercentage(cursor.getFloat(6));
					score.setSeats(cursor.getInt(7));
					score.setIndex(cursor.getInt(8));
					subItems.add(score);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return subItems;
	}

	/**
	 * Verifica si hay resultados para un distrito en particular
	 * 
	 * @param districtCode
	 *            distrito a verificar
	 * @return si hay resultados para el distrito
	 */
	public boolean hasDetails(int districtCode) {
		database = helper.getWritableDatabase();
		boolean hasResult = false;

		try {
			// Any row at all counts, and an error such as a missing table yields false. The cursor
			// is only closed when it has rows.
			Cursor cursor = database.rawQuery("SELECT * FROM  " + detailsTable + "_" + districtCode, null);
			if (cursor.moveToFirst()) {
				hasResult = true;
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return hasResult;
	}

	public void release() {
	}

	public void reset() {
	}

}
