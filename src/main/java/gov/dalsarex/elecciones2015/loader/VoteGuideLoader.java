/*
 * Reads the bundled que_voto.json asset, whose datos array lists elections by id and name, each
 * with optional national and provincial arrays of office names and seat counts. getElections lists
 * every election as a LabelPair with the id as title and the name as subtitle. getSeatCounts takes
 * such an id and fills a VoteCounts from that election's arrays. Both methods reread and reparse
 * the asset on each call through readJsonText, which returns null on any exception. When the asset
 * is unreadable or its JSON is malformed, both return an empty or partly filled result rather than
 * null.
 */
package gov.dalsarex.elecciones2015.loader;

import android.content.Context;

import gov.dalsarex.elecciones2015.model.LabelPair;
import gov.dalsarex.elecciones2015.model.VoteCounts;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteGuideLoader {

	private Context context = null;
	
	public VoteGuideLoader(Context context) {
		this.context = context;
	}	

	private String readJsonText() {
		String str = null;
		try {
			InputStream is = context.getAssets().open("que_voto.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			str = new String(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return str;
	}
	
	public VoteCounts getSeatCounts(String election) {
		VoteCounts vCounts = new VoteCounts();
		try {
			String jsonString = this.readJsonText();
			if (jsonString != null) {
				JSONObject jsonObject = new JSONObject(jsonString);
				JSONArray datosArray = jsonObject.getJSONArray("datos");
				// Only the first entry whose id matches, ignoring case, is used, because the break
				// below stops the scan. With no match the VoteCounts is returned as constructed.
				for (int c=0; c<datosArray.length(); c++) {
					JSONObject object = datosArray.getJSONObject(c);
					if (object.getString("id").equalsIgnoreCase(election)) {
						// isNull is true both for an absent key and for a JSON null, so an
						// election without national offices skips this block.
						if (!object.isNull("tipoEleccionesNacionales")) {
							JSONArray tipoEleccionesArray = object.getJSONArray("tipoEleccionesNacionales");
							for (int t=0; t<tipoEleccionesArray.length(); t++) {
								JSONObject object2 = tipoEleccionesArray.getJSONObject(t);
								// Names are compared ignoring case; any other name is skipped, and
								// each matched name requires an integer cantidad.
								String labelKey = object2.getString("name");
								if (labelKey.equalsIgnoreCase("wiv_detail_nat_senators")) {
									vCounts.setNationalSenators(object2.getInt("cantidad"));
								} else if (labelKey.equalsIgnoreCase("wiv_detail_nat_deputies")) {
									vCounts.setNationalDeputies(object2.getInt("cantidad"));
								} else if (labelKey.equalsIgnoreCase("wiv_detail_mercosur")) {
									vCounts.setMercosurParliamentarians(object2.getInt("cantidad"));
								}
							}
						}

						if (!object.isNull("tipoEleccionesProvinciales")) {
							JSONArray tipoEleccionesArray = object.getJSONArray("tipoEleccionesProvinciales");
							for (int t=0; t<tipoEleccionesArray.length(); t++) {
								JSONObject object2 = tipoEleccionesArray.getJSONObject(t);
								String labelKey = object2.getString("name");
								if (labelKey.equalsIgnoreCase("wiv_detail_governor")) {
									vCounts.setGovernors(object2.getInt("cantidad"));
								} else if (labelKey.equalsIgnoreCase("wiv_detail_prov_senators")) {
									vCounts.setProvincialSenators(object2.getInt("cantidad"));
								} else if (labelKey.equalsIgnoreCase("wiv_detail_prov_deputies")) {
									vCounts.setProvincialDeputies(object2.getInt("cantidad"));
								}
							}
						}
						break;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vCounts;
	}

    /**
     * Returns a raw List of LabelPair in datos order; each title is the id that getSeatCounts
     * expects.
     */
    public List getElections() {
		List elections = new ArrayList();
		try {
			String jsonString = this.readJsonText();
			if (jsonString!=null) {
				JSONObject jsonObject = new JSONObject(jsonString);
				JSONArray datosArray = jsonObject.getJSONArray("datos");
				for (int c=0; c<datosArray.length(); c++) {
					JSONObject object = datosArray.getJSONObject(c);
					LabelPair pair = new LabelPair();
					String id_object = object.getString("id");
					String name_object = object.getString("name");
					pair.setTitle(id_object);
					pair.setSubtitle(name_object);
					elections.add(pair);
				}
			}
		} catch (Exception e) {
			// Every exception is caught here, so entries added before a failure remain in the
			// returned list.
			e.printStackTrace();
		}
		return elections;
	}
	
}
