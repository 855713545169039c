/*
 * Builds a two-level FAQ list from the bundled FAQ.json asset. Each entry of the top-level FAQ1
 * array becomes a Region carrying id, question and answer. Each entry of its optional nested FAQ2
 * array becomes a Candidate added to that Region. loadFaqs calls readAssetText for the raw text
 * and appends regions to the ResultList in file order.
 */
package gov.dalsarex.elecciones2015.loader;

import android.content.Context;

import gov.dalsarex.elecciones2015.model.Candidate;
import gov.dalsarex.elecciones2015.model.Region;
import gov.dalsarex.elecciones2015.model.ResultList;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaqLoader {

	private Context context = null;

	public FaqLoader(Context context) {
		this.context = context;
	}

	private String readAssetText() {
		String str = null;
		InputStream is = null;
		try {
			is = context.getAssets().open("FAQ.json");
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
	
	public ResultList loadFaqs() {
		ResultList resultList = new ResultList();
		try {
			// On a JSONException the list is returned with the regions added so far, rather than
			// null.
			JSONObject jsonObject = new JSONObject(readAssetText());
			JSONArray jsonArray = jsonObject.getJSONArray("FAQ1");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				Region region = new Region();
				region.setName(obj.getString("id"));
				region.setQuestion(obj.getString("question"));
				region.setAnswer(obj.getString("answer"));
				// A failure anywhere in this nested loop keeps the candidates already added, and
				// the region is still appended below.
				try {
					JSONArray jsonArray2 = obj.getJSONArray("FAQ2");
					for (int j = 0; j < jsonArray2.length(); j++) {
						JSONObject obj2 = jsonArray2.getJSONObject(j);
						Candidate candidate = new Candidate();
						candidate.setName(obj2.getString("id"));
						candidate.setQuestion(obj2.getString("question"));
						candidate.setAnswer(obj2.getString("answer"));
						region.addCandidate(candidate);
					}
				} catch (Exception e) {
					// "FAQ2" is optional
				}

				resultList.addRegion(region);
			}
		} catch (JSONException jsonException) {
			jsonException.printStackTrace();
		}
		return resultList;
	}
}
