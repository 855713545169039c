/*
 * Imports party detail rows for one ambit from bundled CSV assets with the _0404 suffix into the
 * store behind PartyDetailDao, and reads them back filtered by card, party and group.
 * loadDetailFile does nothing when hasDetails reports rows for the ambit. Otherwise each line is
 * split on ';' and the whole list goes to replaceDetails. The line, reader and rows fields are
 * static and shared by every call of this class.
 */
package gov.dalsarex.elecciones2015.data;

import android.content.Context;
import android.util.Log;

import gov.dalsarex.elecciones2015.database.PartyDetailDao;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AltDetailLoader {

    static String line = null;
    static BufferedReader reader = null;
    static List rows = null;

    public static InputStream openDetailStream(Context context, String ambitCode) {

        InputStream inputStream = null;
        Log.v("", context.getFilesDir().getAbsolutePath() + "/MOARG_DETALLE_" + ambitCode +
                "_0404.csv");

        try {
            String assetDetailFilename = "MOARG_DETALLE_" + ambitCode + "_0404.csv";
            // The stream comes from the APK assets. If the asset cannot be opened, the stack trace
            // is printed and null is returned.
            inputStream = context.getAssets().open(assetDetailFilename);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return inputStream;
    }

    public static List loadDetails(int partyCode, int cardCode, int groupCode,
            Context context) {
        PartyDetailDao dao = new PartyDetailDao(context);
        // reset is called before the query and release after it, so the DAO is prepared and freed
        // within this one call.
        dao.reset();
        // cardCode is passed before partyCode, the reverse of this method's own parameter order.
        ArrayList details = dao.getPartyDetails(cardCode, partyCode, groupCode, context);
        dao.release();

        return details;
    }

    public static void loadDetailFile(Context context, int ambitCode) {
        PartyDetailDao dao = new PartyDetailDao(context);

        if (!dao.hasDetails(ambitCode)) {
            // The ambit code is zero-padded to two digits; for example, 3 becomes "03" and opens
            // MOARG_DETALLE_03_0404.csv.
            InputStream detailStream = openDetailStream(context, String.format("%02d", ambitCode));

    		try {
    			reader = new BufferedReader(new InputStreamReader(detailStream));
                rows = new ArrayList();
                while ((line = reader.readLine()) != null) {
                    // Every line is kept, including any header, as an array of its ';'-separated
                    // fields.
                    rows.add(line.split(";"));
                }
                reader.close();

                Log.v("", "Detail " + ambitCode + " " + rows.size());
                dao.replaceDetails(rows, ambitCode);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
            	try {
    				// The null check is needed because openDetailStream returns null when the
    				// asset is missing.
    				if (detailStream != null ) detailStream.close();
    			} catch (IOException e2) {}
    		}
        }
    }
}
