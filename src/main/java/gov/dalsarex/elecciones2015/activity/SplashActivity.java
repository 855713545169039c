/*
 * Prepares the data before the main screen appears. onCreate starts a connectivity check that
 * toggles the no-wifi image. It also starts an AsyncTask that runs loadBundledData off the UI
 * thread and, once that returns, opens MainActivity and finishes the splash. loadBundledData runs
 * its blocks in a fixed order. Each block is guarded by an AppState flag that it clears
 * afterwards, so a later call in the same process skips that block while the flag stays cleared.
 * The static instance lets other code reach the live splash through getInstance.
 */
package gov.dalsarex.elecciones2015.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import gov.dalsarex.elecciones2015.BaseActivity;
import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.data.AltDetailLoader;
import gov.dalsarex.elecciones2015.data.AmbitLoader;
import gov.dalsarex.elecciones2015.data.AssetDetailLoader;
import gov.dalsarex.elecciones2015.data.DefaultAmbitLoader;
import gov.dalsarex.elecciones2015.data.DefaultFormulaLoader;
import gov.dalsarex.elecciones2015.data.FormulaLoader;
import gov.dalsarex.elecciones2015.data.GuardedSummaryImporter;
import gov.dalsarex.elecciones2015.data.ListAssetImporter;
import gov.dalsarex.elecciones2015.data.ListFileImporter;
import gov.dalsarex.elecciones2015.data.ResultLoader;
import gov.dalsarex.elecciones2015.data.SummaryAssetImporter;
import gov.dalsarex.elecciones2015.entity.ElectionSummary;
import gov.dalsarex.elecciones2015.util.AppState;
import gov.dalsarex.elecciones2015.util.AppUtils;

import org.apache.commons.compress.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The launcher. It stores the bundled elections in the databases (each step once per process,
 * behind the AppState load flags), writes files/config_nov.txt from the bundled config when there
 * is none yet, and then opens MainActivity.
 */
public class SplashActivity extends BaseActivity {

	static SplashActivity instance;
	ImageView noWifiImage;

	public static SplashActivity getInstance() {
		// Null before the first onCreate and after the current splash is destroyed.
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		instance = this;
		noWifiImage = (ImageView) findViewById(R.id.noWifiImage);
		refreshWifiCheck();
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {
				loadBundledData(SplashActivity.this);
				return null;
			}

			protected void onPostExecute(Void result) {
				startActivity(new Intent(SplashActivity.this, MainActivity.class));
				// Finishing removes the splash from the back stack, so back from MainActivity does
				// not return here.
				finish();
			}
		}.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a matching instance is cleared, so a newer splash keeps its reference.
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * Runs the connectivity check off the UI thread and shows the no-wifi image when offline.
	 */
	public void refreshWifiCheck() {
		new Thread() {
			public void run() {
				final boolean hasInternet = AppUtils.hasInternetConnection();
				// hasInternetConnection runs on this worker thread; the result is posted back
				// because the image view may only be changed on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						noWifiImage.setVisibility(hasInternet ? View.GONE : View.VISIBLE);
					}
				});
			}
		}.start();
	}

	static void loadBundledData(Context context) {
		// The noviembre baseline is only stored while no newer general data was downloaded.
		boolean baseline = context.getSharedPreferences("ELECCIONESAR_PREFS", Context.MODE_PRIVATE)
				.getInt("generalVersion", 1) == 1;
		if (AppState.loadAmbits) {
			if (baseline) {
				AmbitLoader.loadAmbitFile(context, "01");
			}
			ResultLoader.loadAmbits(context);
			AppState.loadAmbits = false;
		}
		if (AppState.loadFormulas) {
			if (baseline) {
				ListFileImporter.loadLists(context, "01");
				FormulaLoader.loadFormulas(context, "01");
			}
			ResultLoader.loadLists(context);
			ResultLoader.loadFormulas(context);
			AppState.loadFormulas = false;
		}
		if (AppState.load25oAmbits) {
			DefaultAmbitLoader.loadAmbits(context);
			ListAssetImporter.loadLists(context);
			DefaultFormulaLoader.loadFormulas(context);
			AppState.load25oAmbits = false;
		}
		if (AppState.loadDetails) {
			// For each district from ResultLoader.loadList, AltDetailLoader and
			// GuardedSummaryImporter are both called with that district's code.
			List districts = ResultLoader.loadList(context, false);
			for (int i = 0; i < districts.size(); i++) {
				int code = ((ElectionSummary) districts.get(i)).getCode();
				AltDetailLoader.loadDetailFile(context, code);
				GuardedSummaryImporter.loadSummaryIfAbsent(context, code);
			}
			// Both flags change only after the loop, so detailsLoaded turns true only once every
			// district has been processed.
			AppState.loadDetails = false;
			AppState.detailsLoaded = true;
		}
		if (AppState.load25oDetails) {
			List districts = DefaultAmbitLoader.loadAmbitList(context, false);
			for (int i = 0; i < districts.size(); i++) {
				int code = ((ElectionSummary) districts.get(i)).getCode();
				AssetDetailLoader.loadDetailFile(context, code);
				SummaryAssetImporter.loadSummaryAsset(context, code);
			}
			AppState.load25oDetails = false;
			AppState.details25oLoaded = true;
		}
		File config = new File(context.getFilesDir(), "config_nov.txt");
		// An existing config_nov.txt is kept, so a file written earlier, for example by the shell
		// test before launch, is not replaced by the bundled config.txt.
		if (!config.exists()) {
			try {
				InputStream in = context.getAssets().open("config.txt");
				OutputStream out = new FileOutputStream(config);
				IOUtils.copy(in, out);
				in.close();
				out.close();
			} catch (Exception e) {
				// A failed copy is only printed; the splash still goes on to MainActivity.
				e.printStackTrace();
			}
		}
	}
}
