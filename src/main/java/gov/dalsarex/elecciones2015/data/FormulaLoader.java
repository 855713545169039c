/*
 * Reads the formula CSV for a given category and replaces the formulas held by FormulaDao with its
 * rows. Category 01 comes from a bundled asset. Any other category comes from a file downloaded
 * into the app's private files directory under the same name pattern. loadFormulas splits each
 * line on ';' and passes the full list to replaceFormulas in one call. The line, reader and rows
 * fields are static and shared by every call.
 */
package gov.dalsarex.elecciones2015.data;

import android.content.Context;
import android.util.Log;

import gov.dalsarex.elecciones2015.database.FormulaDao;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FormulaLoader {
    
    static String line = null;
    static BufferedReader reader = null;
    static List rows = null;

    public static InputStream openFormulaStream(Context context, String currentCategoryCode) {
        InputStream inputStream = null;
        try {
            // Case is ignored in the comparison. For example, "03" opens MOARG_FORMULAS_03.csv
            // under getFilesDir() rather than an asset.
            if (currentCategoryCode.equalsIgnoreCase("01")) {

                String formula01Filename = "data/MOARG_GENERALES_01/MOARG_FORMULAS_01.csv";
                inputStream = context.getAssets().open(formula01Filename);
            } else {
                String formulaFilename = "MOARG_FORMULAS_" + currentCategoryCode + ".csv";
                inputStream = new FileInputStream(context.getFilesDir().getAbsolutePath() + "/" + formulaFilename);
            }
        } catch (IOException e) {
        }
        // A missing file is swallowed without a log, so null is returned.
        return inputStream;
    }

    public static void loadFormulas(Context context, String currentCategoryCode) {
        FormulaDao dao = new FormulaDao(context);
        InputStream formulaStream = openFormulaStream(context, currentCategoryCode);

		try {
			reader = new BufferedReader(new InputStreamReader(formulaStream));
			rows = new ArrayList();

            while ((line = reader.readLine()) != null) {
                rows.add(line.split(";"));
            }
            reader.close();

            Log.v("", "Formulas " + rows.size());
            // All rows, including any header line, are replaced at once.
            dao.replaceFormulas(rows);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	try {
				// The null check is needed because openFormulaStream returns null when nothing
				// could be opened.
				if (formulaStream != null ) formulaStream.close();
			} catch (IOException e2) {}
		}
    }
}
