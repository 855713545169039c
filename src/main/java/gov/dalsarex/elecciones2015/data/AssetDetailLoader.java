/*
 * Imports party detail rows for one ambit from bundled assets with the _0220 suffix into
 * DetailDao25o, and reads them back filtered by card, party and group. Unlike the _0404 loader, it
 * does not first ask whether details exist. Every loadDetailFile call re-reads the asset and
 * passes the rows to saveDetails. Static line, reader and rows fields are shared by all calls.
 */
package gov.dalsarex.elecciones2015.data;

import android.content.Context;
import android.util.Log;

import gov.dalsarex.elecciones2015.database.DetailDao25o;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AssetDetailLoader {

    static String line = null;
    static BufferedReader reader = null;
    static List rows = null;

    public static InputStream openDetailStream(Context context, String ambitCode) {
        InputStream inputStream = null;

        try {
            // For example, ambit 7 arrives as "07" and opens MOARG_DETALLE_07_0220.csv. On failure
            // the trace is printed and null is returned.
            String assetDetailFilename = "MOARG_DETALLE_" + ambitCode + "_0220.csv";
            inputStream = context.getAssets().open(assetDetailFilename);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return inputStream;
    }

    public static List loadDetails(int partyCode, int cardCode, int groupCode,
            Context context) {
        DetailDao25o dao = new DetailDao25o(context);
        // prepare runs before the query and release after it, within this call.
        dao.prepare();
        // cardCode is passed before partyCode, the reverse of the parameter order.
        ArrayList details = dao.getPartyDetails(cardCode, partyCode, groupCode, context);
        dao.release();

        return details;
    }

    public static void loadDetailFile(Context context, int ambitCode) {
        DetailDao25o dao = new DetailDao25o(context);
        InputStream detailStream = openDetailStream(context, String.format("%02d", ambitCode));

		try {
			reader = new BufferedReader(new InputStreamReader(detailStream));
            rows = new ArrayList();

            while ((line = reader.readLine()) != null) {
                rows.add(line.split(";"));
            }
            reader.close();

            Log.v("", "Detail " + ambitCode + " " + rows.size());
            // The ambit code is passed as the int, not as the padded string used for the file
            // name.
            dao.saveDetails(rows, ambitCode);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	try {
				// The null check covers a missing asset, for which openDetailStream returned null.
				if (detailStream != null ) detailStream.close();
			} catch (IOException e2) {}
		}
    }
}
