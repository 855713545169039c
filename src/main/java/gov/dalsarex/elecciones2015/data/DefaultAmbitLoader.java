/*
 * Follows the same ambit import and lookup flow as the category-driven loader, but uses
 * AmbitTable25ODao and always reads its CSV from the bundled assets. Because the category code is
 * fixed in openDefaultStream, loadAmbits takes no category argument. Each line is split on ';' and
 * the full list is given to replaceAll. The line, reader and rows fields are static and shared by
 * every call.
 */
package gov.dalsarex.elecciones2015.data;

import android.content.Context;
import android.util.Log;

import gov.dalsarex.elecciones2015.database.AmbitTable25ODao;
import gov.dalsarex.elecciones2015.entity.ElectionSummary;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DefaultAmbitLoader {

    static String line = null;

    static BufferedReader reader = null;

    static List rows = null;

    public static ElectionSummary loadResult(int ambitLevel, int ambitCode,
            Context context) {
        // Each lookup builds a new DAO, and nothing is reset or closed around it.
        return new AmbitTable25ODao(context).findAmbit(ambitLevel, ambitCode,
                context);
    }

    public static InputStream openDefaultStream(Context context) {
        // With str = "05" the equality test below is false, so the else branch opens the asset
        // MOARG_AMBITOS_05.csv.
        String str = "05";

        InputStream inputStream = null;
        try {
            if (str.equalsIgnoreCase("01")) {
                inputStream = context.getAssets().open(
                        "data/MOARG_GENERALES_01/MOARG_AMBITOS_01.csv");
            } else {
                String ambitFilename = "MOARG_AMBITOS_" + str + ".csv";
                inputStream = context.getAssets().open(ambitFilename);
            }
        } catch (IOException e) {
        }
        return inputStream;
    }

    public static String loadName(int ambitLevel, Context context) {
        return new AmbitTable25ODao(context).loadName(ambitLevel, context,
                null);
    }

    public static List loadAmbitList(Context context, boolean withCategories) {
        AmbitTable25ODao dao = new AmbitTable25ODao(context);
        // reset runs before the listing and onClose after it, bracketing the one query on this
        // DAO.
        dao.reset();
        List ambits = dao.listTopAmbits(context, withCategories);
        dao.onClose();

        return ambits;
    }

    public static void loadAmbits(Context context) {
        AmbitTable25ODao dao = new AmbitTable25ODao(context);
        InputStream ambitStream = openDefaultStream(context);

		try {
			reader = new BufferedReader(new InputStreamReader(ambitStream));
            rows = new ArrayList();
            while ((line = reader.readLine()) != null) {
                rows.add(line.split(";"));
            }
            reader.close();

            Log.v("", "Ambits " + rows.size());
            // All rows, including any header line, are replaced in one call.
            dao.replaceAll(rows);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	try {
				// The null check guards against openDefaultStream having returned null.
				if (ambitStream != null ) ambitStream.close();
			} catch (IOException e2) {}
		}
    }

    public static boolean hasResult(int ambitLevel, int ambitCode, Context context) {
        AmbitTable25ODao dao = new AmbitTable25ODao(context);
        return dao.hasAmbit(ambitLevel, ambitCode, context);
    }
}
