/*
 * Every loader here turns a bundled CSV asset into a list of ';'-split string arrays and hands
 * that list to a reader or DAO that replaces its stored rows. The lookup methods each build a
 * fresh AmbitDao per call. Only loadList prepares and releases the DAO around its query.
 */
package gov.dalsarex.elecciones2015.data;

import android.content.Context;

import gov.dalsarex.elecciones2015.database.AmbitDao;
import gov.dalsarex.elecciones2015.database.FormulaReader;
import gov.dalsarex.elecciones2015.database.ListReader;
import gov.dalsarex.elecciones2015.entity.ElectionSummary;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Access to the agosto ambits through AmbitDao, and the loaders of the bundled agosto ambits,
 * lists and formulas (assets MOARG_*_04.csv).
 */
public class ResultLoader {
    public static ElectionSummary loadResult(int ambitLevel, int ambitCode, Context context) {
        // A new DAO is built for each lookup; nothing is prepared or released around it.
        return new AmbitDao(context).getAmbit(ambitLevel, ambitCode, context);
    }

    public static String loadName(int ambitLevel, Context context) {
        return new AmbitDao(context).getAmbitName(ambitLevel, context, null);
    }

    public static List loadList(Context context, boolean withCategories) {
        AmbitDao dao = new AmbitDao(context);
        // prepare runs before the listing and release after it, within this call.
        dao.prepare();
        List ambits = dao.getAllAmbits(context, withCategories);
        dao.release();

        return ambits;
    }

    public static void loadAmbits(Context context) {
        // Unlike the list and formula loaders, replaceAll also receives the context.
        new AmbitDao(context).replaceAll(readAsset(context, "MOARG_AMBITOS_04.csv"), context);
    }

    public static void loadLists(Context context) {
        new ListReader(context).replaceLists(readAsset(context, "MOARG_LISTAS_04.csv"));
    }

    public static void loadFormulas(Context context) {
        new FormulaReader(context).replaceFormulas(readAsset(context, "MOARG_FORMULAS_04.csv"));
    }

    // One array of ';'-separated fields per line of the asset.
    static List readAsset(Context context, String name) {
        // The list is created before the try, so a failed open returns an empty list and a read
        // error returns the rows read up to that point.
        List rows = new ArrayList();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(name)));
            String line;
            while ((line = reader.readLine()) != null) {
                rows.add(line.split(";"));
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rows;
    }
}
