package gov.dalsarex.elecciones2015.data;

import android.content.Context;

import gov.dalsarex.elecciones2015.database.AmbitDao;
import gov.dalsarex.elecciones2015.entity.ElectionSummary;

import java.util.List;

/**
 * Read-only access to ambit results through AmbitDao; it loads no files.
 */
public class ResultLoader {
    public static ElectionSummary loadResult(int ambitLevel, int ambitCode, Context context) {
        return new AmbitDao(context).getAmbit(ambitLevel, ambitCode, context);
    }

    public static String loadName(int ambitLevel, Context context) {
        return new AmbitDao(context).getAmbitName(ambitLevel, context, null);
    }

    public static List loadList(Context context, boolean withCategories) {
        AmbitDao dao = new AmbitDao(context);
        // Prepared before the query and released after it; an exception in between skips the
        // release.
        dao.prepare();
        List ambits = dao.getAllAmbits(context, withCategories);
        dao.release();

        return ambits;
    }
}
