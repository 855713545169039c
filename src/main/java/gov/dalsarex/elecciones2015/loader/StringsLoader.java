/*
 * Looks up localized text in a JSON document of sections, each mapping keys to strings. The
 * constructor calls reload to fill the json field from internal storage or the bundled asset.
 * Every translate call parses that text again, so a later reload takes effect on the next lookup.
 */
package gov.dalsarex.elecciones2015.loader;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class StringsLoader
{
  private Context context = null;
  /**
   * Holds the raw JSON text. It is empty when neither source could be read, and then every lookup
   * fails to parse and returns an empty string.
   */
  String json = "";
  
  public StringsLoader(Context context)
  {
    this.context = context;
    reload();
  }
  
  public String translate(String section, String string)
  {
	  String result="";
	  try
	  {
		JSONObject jsonObject = new JSONObject(this.json);
		JSONObject section_json=jsonObject.getJSONObject(section);
		// An unknown key gives an empty string; an unknown section throws JSONException and also
		// gives an empty string.
		if (section_json.has(string))
			result=section_json.getString(string);
	  }
	  catch (JSONException jsonException)
	  {
		  jsonException.printStackTrace();
		  return "";
	  }
	  return result;
  }
  
  public String translate(String section, String string, String lang)
  {
	  String result="";
	  try {
		JSONObject jsonObject = new JSONObject(this.json);
		JSONObject section_json=jsonObject.getJSONObject(section);
		// The language variant is the key with an underscore and the code appended: key title with
		// lang en looks up title_en, and otherwise falls back to plain title.
		if (section_json.has(string + "_" + lang)) {
			result = section_json.getString(string + "_" + lang);
		} else {
			result = this.translate(section, string);
		}
	} 
	catch (JSONException jsonException) {
		jsonException.printStackTrace();
		return "";
	}
    return result;
  }
  
  // Prefers the copy in internal storage, falls back to the bundled asset.
  public void reload() {
	InputStream is = null;
	try
	{
	  is = context.openFileInput("strings.json");
	  int size = is.available();
	  byte[] buffer = new byte[size];
	  is.read(buffer);
	  is.close();
	  this.json = new String(buffer, "UTF-8");
	} catch (IOException e) {
		try
		{
		  is = context.getAssets().open("strings.json");
		  int size = is.available();
		  byte[] buffer = new byte[size];
		  is.read(buffer);
		  is.close();
		  this.json = new String(buffer, "UTF-8");
		} catch (IOException ioException) {
			ioException.printStackTrace();
			this.json = "";
		}
	}
  }
}
