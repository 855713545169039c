/*
 * Imports party detail rows for one ambit from a CSV in the app's private files directory into
 * DetailDao, and reads them back filtered by card, party and group. The file name joins the
 * two-digit ambit code with a parent ambit code. Each line is split on ';', and the full list goes
 * to saveDetails along with the numeric ambit code. Static line, reader and rows fields are shared
 * by every call.
 */
package gov.dalsarex.elecciones2015.data;

import android.content.Context;
import android.util.Log;

import gov.dalsarex.elecciones2015.database.DetailDao;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DetailLoader {

    static String line = null;
    static BufferedReader reader = null;
    static List rows = null;

    public static InputStream openDetailStream(Context context, String ambitCode, String parentAmbitCode) {
        InputStream inputStream = null;

        Log.v("", context.getFilesDir().getAbsolutePath() + "/MOARG_DETALLE_" + ambitCode +
                "_" + parentAmbitCode + ".csv");

        try {
            // For example, ambit "02" with parent "01" opens MOARG_DETALLE_02_01.csv under
            // getFilesDir(). A missing file prints a trace and leaves the stream null.
            inputStream = new FileInputStream(context.getFilesDir().getAbsolutePath() + "/MOARG_DETALLE_" + ambitCode +
                    "_" + parentAmbitCode + ".csv");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return inputStream;
    }

    public static List loadDetails(int partyCode, int cardCode, int groupCode,
            Context context) {
        DetailDao dao = new DetailDao(context);
        // prepare runs before the query and release after it, within this call.
        dao.prepare();
        // cardCode is passed before partyCode, the reverse of this method's parameters.
        ArrayList details = dao.getPartyDetails(cardCode, partyCode, groupCode, context);
        dao.release();

        return details;
    }

    public static void loadDetailFile(Context context, int ambitCode, String parentAmbitCode) {
        DetailDao dao = new DetailDao(context);
        // The ambit is padded to two digits for the file name, so 2 becomes "02". The parent code
        // is used exactly as given.
        InputStream detailStream = openDetailStream(context, String.format("%02d", ambitCode), parentAmbitCode);

		try {
			reader = new BufferedReader(new InputStreamReader(detailStream));
            rows = new ArrayList();

            while ((line = reader.readLine()) != null) {
                rows.add(line.split(";"));
            }
            reader.close();

            Log.v("", "Detail " + ambitCode + " " + rows.size());
            // Only the int ambit code reaches saveDetails; the parent code is used only to pick
            // the file.
            dao.saveDetails(rows, ambitCode);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	try {
				// The null check is needed because openDetailStream returns null for a missing
				// file.
				if (detailStream != null ) detailStream.close();
			} catch (IOException e2) {}
		}
    }
}
