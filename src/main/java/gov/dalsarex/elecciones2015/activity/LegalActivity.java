/*
 * Shows the legal text from the bundled legal.html asset in a WebView with a LegalWebViewClient
 * attached; the accept and cancel buttons are wired to their listeners, but their row starts
 * hidden. Whether the text was already accepted is read once from the ELECCIONESAR_PREFS
 * preferences in onCreate and decides whether the close menu is offered. Closing sends a CONFIG /
 * LEGAL_ADVISE / CLOSE tracker event, keyed by the config's analytics key, before finishing.
 */
package gov.dalsarex.elecciones2015.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import gov.dalsarex.elecciones2015.BaseActivity;
import gov.dalsarex.elecciones2015.EleccionesApplication;
import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.TrackerId;
import gov.dalsarex.elecciones2015.loader.FileConfigLoader;
import gov.dalsarex.elecciones2015.model.ResultData;
import gov.dalsarex.elecciones2015.util.AppState;
import gov.dalsarex.elecciones2015.util.AppUtils;

public class LegalActivity extends BaseActivity {
	Context context;
	Activity activity;
	
	com.google.android.gms.b.i tracker;
	
	Button acceptButton;
	Button cancelButton;
	SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;
	
	LinearLayout buttonsLayout;
	WebView webView;
	TextView toolbarTitle;
	
	/**
	 * Read once in onCreate; a later change to the preference does not alter this field for the
	 * running screen.
	 */
	boolean legalConfirmed;
	
	ResultData electionData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_legal);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}
		
		context = this;
		activity = this;
		
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.app_header_title_legal));
		
		// Toolbar and font failures are caught and only printed, which leaves the action-bar title
		// shown.
		try {
			toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
			
			TextView subtitleView = (TextView) toolbar.findViewById(R.id.toolbar_subtitle);
			subtitleView.setVisibility(View.GONE);
			toolbarTitle.setText(R.string.app_header_title_legal);
			toolbarTitle.setTypeface(AppUtils.loadRegularFont(context));
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		FileConfigLoader fileImporter = new FileConfigLoader(context);
		electionData = fileImporter.loadConfig();
		
		preferences = getSharedPreferences("ELECCIONESAR_PREFS", Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		buttonsLayout = (LinearLayout) findViewById(R.id.layoutButtons);
		
		legalConfirmed = preferences.getBoolean("legalConfirmed", false);
		// The buttons row starts hidden whatever the stored flag says.
		buttonsLayout.setVisibility(View.GONE);
		acceptButton = (Button) findViewById(R.id.buttonAccept);
		cancelButton = (Button) findViewById(R.id.buttonCancel);
		acceptButton.setTypeface(AppUtils.loadLightFont(context));
		cancelButton.setTypeface(AppUtils.loadLightFont(context));
		
		acceptButton.setOnClickListener(new LegalAcceptClickListener(this));
		cancelButton.setOnClickListener(new LegalCancelClickListener(this));
		
		webView = (WebView) findViewById(R.id.webLegal);
		webView.setWebViewClient(new LegalWebViewClient(this));
		webView.loadUrl("file:///android_asset/legal.html");
		
		// The translated title replaces the resource title; any failure is ignored and the
		// resource text stays.
		try {
			toolbarTitle.setText(AppState.translations.translate("es", "app_header_title_legal"));
		} catch (Exception e) {
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (legalConfirmed) {
			getMenuInflater().inflate(R.menu.legal, menu);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		if (id == R.id.action_close) {
			// Tracker lookup and event failures are swallowed, so selecting close still finishes
			// the screen.
			try {
				tracker = ((EleccionesApplication) getApplication()).getTracker(TrackerId.APP_TRACKER, electionData.getAnalyticsKey());
				MainActivity.sendTrackerEvent("CONFIG", "LEGAL_ADVISE", "CLOSE", electionData, tracker);
			} catch (Exception e) {
			}
			finish();
			
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
}
