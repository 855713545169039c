/*
 * Reads the bundled config.txt asset as UTF-8 text and parses it into a ResultData holding version
 * numbers, data paths, analytics settings, update and status flags, and one StatusInfo per menu
 * option. readConfigText supplies the raw text and loadConfig does all the parsing. The only state
 * is the Context from the constructor, which loadConfig needs to reach the assets. A JSON error on
 * any required key makes loadConfig return null instead of a partly filled object.
 */
package gov.dalsarex.elecciones2015.loader;

import android.content.Context;

import gov.dalsarex.elecciones2015.model.ResultData;
import gov.dalsarex.elecciones2015.model.StatusInfo;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetConfigLoader {

    private Context context = null;

    public AssetConfigLoader(Context context) {
        this.context = context;
    }

    private String readConfigText() {
        String str = null;
        InputStream is = null;
        try {
            is = context.getAssets().open("config.txt");
            // The buffer is sized from available() and filled by a single read, so the text is
            // whatever that one read returns; any IOException, including a missing asset, prints
            // the trace and yields null.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            str = new String(buffer, "UTF-8");
        } catch (IOException ioException) {
            ioException.printStackTrace();
            return null;
        }
        return str;
    }

    public ResultData loadConfig() {
        String region;
        String note;
        ResultData resultData = new ResultData();
        try {
            JSONObject jsonObject = new JSONObject(readConfigText());
            // Each getString or getInt here throws JSONException when its key is absent or of the
            // wrong type, which jumps to the outer catch and returns null; these keys are
            // therefore required.
            resultData.setComment(jsonObject.getString("comentario"));
            resultData.setVersion(jsonObject.getInt("version"));
            resultData.setGeneralDataVersion(jsonObject.getInt("versionDatosGenerales"));
            resultData.setResultsDataVersion(jsonObject.getInt("versionDatosResultados"));
            resultData.setGeneralDataPath(jsonObject.getString("pathGenerales"));
            resultData.setResultsPath(jsonObject.getString("pathResultados"));
            resultData.setAnalyticsFlag(jsonObject.getInt("googleAnalytics"));
            // The key is taken from the first of GAIkeyAndroid, GAIkey and GAIkeyIOS that exists;
            // if none does, the last lookup throws past these handlers and the whole load returns
            // null.
            try {
                resultData.setAnalyticsKey(jsonObject.getString("GAIkeyAndroid"));
            } catch (Exception ex) {
                try {
                    resultData.setAnalyticsKey(jsonObject.getString("GAIkey"));
                } catch (Exception ex2) {
                    resultData.setAnalyticsKey(jsonObject.getString("GAIkeyIOS"));
                }
            }

            resultData.setUpdateInterval(jsonObject.getInt("update"));
            resultData.setTestResultsFlag(jsonObject.getInt("flagResultadosPrueba"));
            resultData.setResultsStatus(jsonObject.getInt("statusResultados"));
            // This array is read before the optional keys below, so a config without opcionesMenu
            // returns null even if everything else is present.
            JSONArray jsonArray = jsonObject.getJSONArray("opcionesMenu");

            // Optional key: a missing ordenElecciones falls back to a fixed default order string,
            // and colorGrafica below does the same with a default colour.
            try {
                region = jsonObject.getString("ordenElecciones");
            } catch (Exception e) {
                region = "123456789";
            }
            resultData.setElectionOrder(region);

            try {
                note = jsonObject.getString("colorGrafica");
            } catch (Exception e) {
                note = "FF0000";
            }
            resultData.setGraphColor(note);

            // Menu entries are appended in array order; estado 1 marks an option enabled, while 0
            // or a negative value disables it.
            for (int i = 0; i < jsonArray.length(); i++) {
                StatusInfo status = new StatusInfo();
                JSONObject obj = jsonArray.getJSONObject(i);
                status.setEnabled(obj.getInt("estado") > 0);
                status.setLabel(obj.getString("idOpcionMenu"));
                resultData.getItems().add(status);
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            return null;
        }
        return resultData;
    }
}
