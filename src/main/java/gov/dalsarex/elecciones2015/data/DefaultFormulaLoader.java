/*
 * Reads the formula CSV for a fixed category code from the bundled assets and replaces the
 * formulas held by Formula25oDao with its rows. openFormulaStream picks the asset name.
 * loadFormulas splits each line on ';' and passes the full list to replaceFormulas in one call.
 * The line, reader and rows fields are static and shared by every call.
 */
package gov.dalsarex.elecciones2015.data;

import android.content.Context;
import android.util.Log;

import gov.dalsarex.elecciones2015.database.Formula25oDao;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DefaultFormulaLoader {

    static String line = null;
    static BufferedReader reader = null;
    static List rows = null;

    public static InputStream openFormulaStream(Context context) {
        InputStream inputStream = null;
        // With str = "05" the test below is false, so the else branch opens the asset
        // MOARG_FORMULAS_05.csv.
        String str = "05";
        try {
            if (str.equalsIgnoreCase("01")) {
                String formula01Filename = "data/MOARG_GENERALES_01/MOARG_FORMULAS_01.csv";
                inputStream = context.getAssets().open(formula01Filename);
            } else {
                String formulaFilename = "MOARG_FORMULAS_" + str + ".csv";
                inputStream = context.getAssets().open(formulaFilename);
            }
        } catch (IOException e) {
        }
        return inputStream;
    }

    public static void loadFormulas(Context context) {
        Formula25oDao dao = new Formula25oDao(context);
        InputStream formulaStream = openFormulaStream(context);

		try {
			reader = new BufferedReader(new InputStreamReader(formulaStream));
			rows = new ArrayList();
			while ((line = reader.readLine()) != null) {
                rows.add(line.split(";"));
            }
            reader.close();

            Log.v("", "Formulas " + rows.size());
            // Every line read, including any header, is replaced in one call.
            dao.replaceFormulas(rows);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	try {
				// The null check is needed because openFormulaStream returns null when the asset
				// cannot be opened.
				if (formulaStream != null ) formulaStream.close();
			} catch (IOException e2) {}
		}
    }
}
