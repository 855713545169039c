/*
 * Parses config_nov.txt from the app's internal file storage into a ResultData carrying versions,
 * data paths, analytics settings, flags and one StatusInfo per menu option. readConfigText opens
 * the file through openFileInput, and loadConfig turns its JSON into the result, so the file must
 * already have been written to internal storage. A missing file, an I/O error or any missing
 * required key each lead loadConfig to return null.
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

public class FileConfigLoader {

    private Context context = null;

    public FileConfigLoader(Context context) {
        this.context = context;
    }

    private String readConfigText() {
        String str = null;
        InputStream is = null;
        try {
            is = context.openFileInput("config_nov.txt");
            // openFileInput throws FileNotFoundException, an IOException, when the file has not
            // been saved yet; that lands in the catch and yields null.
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
            String text = readConfigText();
            // A null text means the file could not be read; returning null here keeps it from
            // reaching the JSONObject constructor.
            if (text == null) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(text);
            // These keys are required; a JSONException from any of them jumps to the catch at the
            // end and discards the partly filled result.
            resultData.setComment(jsonObject.getString("comentario"));
            resultData.setVersion(jsonObject.getInt("version"));
            resultData.setGeneralDataVersion(jsonObject.getInt("versionDatosGenerales"));
            resultData.setResultsDataVersion(jsonObject.getInt("versionDatosResultados"));
            resultData.setGeneralDataPath(jsonObject.getString("pathGenerales"));
            resultData.setResultsPath(jsonObject.getString("pathResultados"));
            resultData.setAnalyticsFlag(jsonObject.getInt("googleAnalytics"));
            // Uses the first analytics key present among GAIkeyAndroid, GAIkey and GAIkeyIOS; with
            // none present, the final lookup throws and the load returns null.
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
            JSONArray jsonArray = jsonObject.getJSONArray("opcionesMenu");

            // When ordenElecciones or colorGrafica is missing, a fixed default string stands in.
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

            // Each opcionesMenu entry needs estado and idOpcionMenu; estado greater than zero
            // enables the option, so 2 enables it and 0 disables it.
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
