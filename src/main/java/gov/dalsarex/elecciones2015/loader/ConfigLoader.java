/*
 * Loads settings from the config.txt asset into a ResultData. readConfigText reads the asset into
 * a UTF-8 string, and loadConfig parses it: it copies the scalar settings, resolves the analytics
 * key and two optional values, then builds the menu option list. The loader keeps only the Context
 * it was given. An I/O error makes readConfigText return null, and a JSON error makes loadConfig
 * return null, each after printing the stack trace.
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

public class ConfigLoader {

	private Context context = null;

	public ConfigLoader(Context context) {
		this.context = context;
	}

	private String readConfigText() {
		String str = null;
		InputStream is = null;
		try {
			is = context.getAssets().open("config.txt");
			// The asset is read in one read into a buffer sized by available().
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
	
	public ResultData loadConfig()
	{
	    String region;
        String note;
	    ResultData resultData = new ResultData();
	    try
	    {
	    	JSONObject jsonObject = new JSONObject(readConfigText());
	    	// These keys are required: any one that is missing or of the wrong type throws
	    	// JSONException, and loadConfig returns null, discarding what was already set.
	    	resultData.setComment(jsonObject.getString("comentario"));	    	
	    	resultData.setVersion(jsonObject.getInt("version"));
	    	resultData.setGeneralDataVersion(jsonObject.getInt("versionDatosGenerales"));
	    	resultData.setResultsDataVersion(jsonObject.getInt("versionDatosResultados")) ;
	    	resultData.setGeneralDataPath(jsonObject.getString("pathGenerales")) ;
	    	resultData.setResultsPath(jsonObject.getString("pathResultados")) ; 
	    	resultData.setAnalyticsFlag(jsonObject.getInt("googleAnalytics"));
            // The analytics key falls back from GAIkeyAndroid to GAIkey to GAIkeyIOS; only the
            // last lookup is unguarded, so a config with none of the three fails the whole load.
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

            // ordenElecciones and colorGrafica are optional and are replaced by fixed defaults
            // when absent.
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

	        // Each menu entry becomes a StatusInfo that is enabled when estado is positive, so
	        // estado 1 gives enabled and estado 0 gives disabled; a malformed entry aborts the
	        // load.
	        for (int i = 0; i < jsonArray.length(); i++) {
	        	StatusInfo status = new StatusInfo();
	        	JSONObject obj = jsonArray.getJSONObject(i);
	        	status.setEnabled(obj.getInt("estado") > 0);
	        	status.setLabel(obj.getString("idOpcionMenu"));
	        	resultData.getItems().add(status);
	        }
	    }
	    catch (JSONException jsonException)
	    {
	      jsonException.printStackTrace();
	      return null;
	    }
	    return resultData;
	}
}
