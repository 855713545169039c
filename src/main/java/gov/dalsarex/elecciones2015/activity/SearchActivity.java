/*
 * Narrows the ambit list by typed text and lets the user pick one. onCreate loads the ambits into
 * a SearchAdapter tied to AppState.selectedScreen and passes every text change to the adapter's
 * filter. The static postFilterReset and postResultsUpdate reach the live screen through the
 * instance field to show or hide the no-results text, and do nothing while no SearchActivity
 * exists.
 */
package gov.dalsarex.elecciones2015.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import gov.dalsarex.elecciones2015.BaseActivity;
import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.adapter.SearchAdapter;
import gov.dalsarex.elecciones2015.data.AmbitLoader;
import gov.dalsarex.elecciones2015.util.AppState;

/**
 * Ambit search, opened from a results screen: a typed text filters the ambits, and a tapped row
 * opens that ambit on the screen that started the search.
 */
public class SearchActivity extends BaseActivity {

	static SearchActivity instance;
	TextView noResultsText;
	SearchAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		instance = this;
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		((TextView) toolbar.findViewById(R.id.toolbar_subtitle)).setVisibility(View.GONE);
		((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(
				AppState.translations.translate("es", "wiv_search_placeholder"));

		noResultsText = (TextView) findViewById(R.id.textViewNoResults);
		noResultsText.setText(AppState.translations.translate("es", "result_search_filtro_vacio"));
		adapter = new SearchAdapter(this, AmbitLoader.loadAmbits(this), this, AppState.selectedScreen);
		((ListView) findViewById(R.id.listSearch)).setAdapter(adapter);
		((EditText) findViewById(R.id.editSearch)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Android's Filter works asynchronously and drops a still-pending request when a
				// new one arrives, so fast typing ends with the list filtered by the latest text.
				adapter.getFilter().filter(s);
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the field only when it still points at this screen, so destroying an older
		// instance cannot cut off a newer one.
		if (instance == this) {
			instance = null;
		}
	}

	/** The filter matched nothing: shows the no-results text. */
	public static void postFilterReset() {
		showNoResults(View.VISIBLE);
	}

	/** The filter matched: hides the no-results text. */
	public static void postResultsUpdate() {
		showNoResults(View.GONE);
	}

	static void showNoResults(final int visibility) {
		// Read once into a local so the check and the posted runnable use the same screen; the
		// change is posted to the UI thread so callers on any thread may use it.
		final SearchActivity activity = instance;
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					activity.noResultsText.setVisibility(visibility);
				}
			});
		}
	}
}
