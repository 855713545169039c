/*
 * Imports ambit rows from a CSV into the table behind AmbitTableDao and offers lookups over that
 * table: one result by level and id, a name by level, the full list, the top-level list and an
 * existence check. Category 01 is read from a bundled asset. Any other category is read from a
 * same-pattern file in the app's private files directory. loadAmbitFile splits every line on ';'
 * and hands the whole list to replaceAll in one call. The reading uses static line, reader and
 * rows fields shared across calls.
 */
package gov.dalsarex.elecciones2015.data;

import android.content.Context;
import android.util.Log;

import gov.dalsarex.elecciones2015.database.AmbitTableDao;
import gov.dalsarex.elecciones2015.entity.ElectionSummary;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AmbitLoader {

    static String line = null;
    static BufferedReader reader = null;
    static List rows = null;

    public static ElectionSummary loadResult(int ambitLevel, int id, Context context) {
        AmbitTableDao dao = new AmbitTableDao(context);
        ElectionSummary ambitResults = dao.findAmbit(ambitLevel, id, context);
        return ambitResults;
    }

    public static String loadName(int ambitLevel, Context context) {
        AmbitTableDao dao = new AmbitTableDao(context);
        // The third argument to loadName is passed as null.
        String ambitName = dao.loadName(ambitLevel, context, null);
        return ambitName;
    }

    public static List loadAmbits(Context context) {
        AmbitTableDao dao = new AmbitTableDao(context);
        List list = dao.listAmbits(context);
        return list;
    }

    public static List loadAmbitList(Context context, boolean withCategories) {
        AmbitTableDao dao = new AmbitTableDao(context);
        // reset runs before the query and onClose after it, so this DAO instance is opened and
        // closed around the single listing.
        dao.reset();
        List list = dao.listTopAmbits(context, withCategories);
        dao.onClose();
        return list;
    }

    public static InputStream openAmbitStream(Context context, String currentCategoryCode) {
        InputStream inputStream = null;
        try {
            // Case is ignored in the comparison. For example, "07" opens MOARG_AMBITOS_07.csv
            // under getFilesDir(), while "01" opens the asset under data/MOARG_GENERALES_01.
            if (currentCategoryCode.equalsIgnoreCase("01")) {
                inputStream = context.getAssets().open("data/MOARG_GENERALES_01/MOARG_AMBITOS_01.csv");
            } else {
                String categoryInputName = "MOARG_AMBITOS_" + currentCategoryCode + ".csv";
                inputStream = new FileInputStream(context.getFilesDir().getAbsolutePath() + "/" + categoryInputName);
            }
        } catch (IOException e) {
        }
        // If the file is missing, the IOException is swallowed without a log and null is returned.
        return inputStream;
    }

    public static void loadAmbitFile(Context context, String currentCategoryCode) {
        AmbitTableDao dao = new AmbitTableDao(context);
        InputStream ambitStream = openAmbitStream(context, currentCategoryCode);

		try {
			reader = new BufferedReader(new InputStreamReader(ambitStream));
            rows = new ArrayList();

            while ((line = reader.readLine()) != null) {
                rows.add(line.split(";"));
            }
            reader.close();

            Log.v("", "Ambits " + rows.size());
            // replaceAll receives every row at once, including any header line, because no line is
            // skipped while reading.
            dao.replaceAll(rows);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	try {
				// The null check is needed because openAmbitStream returns null for a missing
				// file.
				if (ambitStream != null ) ambitStream.close();
			} catch (IOException e2) {}
		}
    }

    public static boolean hasResult(int ambitLevel, int id, Context context) {
        // A fresh DAO is made on each check, and nothing is reset or closed around it.
        return new AmbitTableDao(context).hasAmbit(ambitLevel, id, context);
    }
}
