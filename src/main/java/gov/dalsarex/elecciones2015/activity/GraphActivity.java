/*
 * Shows vote-count progress: onCreate loads the config colour and the election's summaries,
 * inflates the graph layout inside a ChartView, and fills one overall horizontal bar plus 24
 * vertical bars, each coloured by colorForPercentage and labelled with a French-formatted
 * percentage. Summary entry 0 feeds the overall bar; entries 1 to 24 feed bars 1 to 24 through the
 * parallel percentageBars, percentageTexts and nameTexts arrays. A static instance, set in
 * onCreate and onStart and cleared in onDestroy, exposes the live screen. AppState.graphActive is
 * raised on creation and lowered when back or the close item finishes it, and a WifiCheckThread
 * starts on creation and on each refreshWifiCheck.
 */
package gov.dalsarex.elecciones2015.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ui.chart.view.ChartView;
import gov.dalsarex.elecciones2015.BaseActivity;
import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.data.SummaryFileImporter;
import gov.dalsarex.elecciones2015.entity.PartyResult;
import gov.dalsarex.elecciones2015.loader.FileConfigLoader;
import gov.dalsarex.elecciones2015.model.ResultData;
import gov.dalsarex.elecciones2015.util.AppState;
import gov.dalsarex.elecciones2015.util.AppUtils;

import java.util.Locale;

public class GraphActivity extends BaseActivity {
	
	/**
	 * Set in onCreate and onStart and cleared in onDestroy, so getInstance returns null before the
	 * first creation and after destruction; callers must check for null.
	 */
	static GraphActivity instance;
	
	public static GraphActivity getInstance() {
		return instance;
	}
	
	AlertDialog dialog;
	Toolbar toolbar;
	TextView toolbarTitle;
	TextView toolbarSubtitle;
	
	int selectedIndex = 0;
	int refreshCount = 0;
	
	View percentageBarTotal;
	View percentageBar1;
	View percentageBar2;
	View percentageBar3;
	View percentageBar4;
	View percentageBar5;
	View percentageBar6;
	View percentageBar7;
	View percentageBar8;
	View percentageBar9;
	View percentageBar10;
	View percentageBar11;
	View percentageBar12;
	View percentageBar13;
	View percentageBar14;
	View percentageBar15;
	View percentageBar16;
	View percentageBar17;
	View percentageBar18;
	View percentageBar19;
	View percentageBar20;
	View percentageBar21;
	View percentageBar22;
	View percentageBar23;
	View percentageBar24;
	/**
	 * Index i holds bar i+1 (percentageBarTotal is kept apart), in the same order as
	 * percentageTexts and nameTexts, so one index addresses a bar, its percentage label and its
	 * name label.
	 */
	View[] percentageBars;
	TextView totalPercentageText;
	TextView percentageText1;
	TextView percentageText2;
	TextView percentageText3;
	TextView percentageText4;
	TextView percentageText5;
	TextView percentageText6;
	TextView percentageText7;
	TextView percentageText8;
	TextView percentageText9;
	TextView percentageText10;
	TextView percentageText11;
	TextView percentageText12;
	TextView percentageText13;
	TextView percentageText14;
	TextView percentageText15;
	TextView percentageText16;
	TextView percentageText17;
	TextView percentageText18;
	TextView percentageText19;
	TextView percentageText20;
	TextView percentageText21;
	TextView percentageText22;
	TextView percentageText23;
	TextView percentageText24;
	TextView[] percentageTexts;
	
	TextView nameText1;
	TextView nameText2;
	TextView nameText3;
	TextView nameText4;
	TextView nameText5;
	TextView nameText6;
	TextView nameText7;
	TextView nameText8;
	TextView nameText9;
	TextView nameText10;
	TextView nameText11;
	TextView nameText12;
	TextView nameText13;
	TextView nameText14;
	TextView nameText15;
	TextView nameText16;
	TextView nameText17;
	TextView nameText18;
	TextView nameText19;
	TextView nameText20;
	TextView nameText21;
	TextView nameText22;
	TextView nameText23;
	TextView nameText24;
	TextView[] nameTexts;
	
	/**
	 * Filled in onCreate from SummaryFileImporter; entry 0 drives the overall bar and entries 1 to
	 * 24 drive the 24 vertical bars.
	 */
	PartyResult[] results;
	
	ImageView noWifiImage;
	
	ResultData electionData;
	Context context;
	Activity activity;
	
	ChartView chartView;
	
	/**
	 * Changes the intensity of a color in an RGB hex string
	 * @param color the color in RGB hex format
	 * @param percent the percentual intensity (0 to 100) of brigthness
	 */
	public String adjustBrightness(String color, float percent) {
		// Skips the leading '#' and parses the rest as hexadecimal, so the input must be '#'
		// followed by hex digits only.
		int colorDec = Integer.parseInt(color.substring(1), 16);
		// Despite its name this amount is added to each channel, so a higher percent gives a
		// lighter colour: percent 80 adds round(204.0) = 204, percent 20 adds 51, percent 0 adds
		// nothing.
		int decrement = (int) Math.round(2.55 * percent);
		
		// Red needs no mask because a six-digit value leaves nothing above bit 23.
		int redDec = (colorDec >> 16) + decrement;
		int greenDec = (colorDec >> 8 & 0x00FF) + decrement;
		int blueDec = (colorDec & 0x0000FF) + decrement;
		
		/*
		 * Clamp each channel to the valid range
		 */
		redDec = redDec < 255 ? (redDec < 1 ? 0 : redDec) : 255;
		greenDec = greenDec < 255 ? (greenDec < 1 ? 0 : greenDec) : 255;
		blueDec = blueDec < 255 ? (blueDec < 1 ? 0 : blueDec) : 255;
		
		// Adding 0x1000000 forces a seventh leading digit that substring(1) drops, which keeps
		// zero padding: '#102030' at percent 20 gives channels 67, 83 and 99, hex 1435363,
		// returned as '#435363'.
		return "#" + Integer.toHexString(0x1000000 + (redDec * 0x10000) + (greenDec * 0x100) + blueDec).substring(1);
	}
	
	/**
	 * Returns a color in 6-digit hex format based on the rgb color and percentage parameters
	 * @param color the base color, from which intensity values will be modified
	 * @param percent the percentage value between 0 and 100
	 * @return the color code in 6-digit hex format
	 */
	public String colorForPercentage(String color, float percent) {
		String newColor;
		
		// The color argument comes without '#', which is added before each adjustBrightness call.
		// Exactly 0 gets a fixed neutral colour; otherwise 20-point bands lighten less as the
		// percentage grows, e.g. 45 falls in [40,60) and adds 40% of 255, about 102, to each
		// channel.
		if (percent == 0) {
			newColor = "#e1e8ec";
		} else if (percent > 0 && percent < 20) {
			newColor = adjustBrightness("#" + color, 80f);
		} else if (percent >= 20 && percent < 40) {
			newColor = adjustBrightness("#" + color, 60f);
		} else if (percent >= 40 && percent < 60) {
			newColor = adjustBrightness("#" + color, 40f);
		} else if (percent >= 60 && percent < 80) {
			newColor = adjustBrightness("#" + color, 20f);
		} else {
			// Reached for 80 and above and also for any value that fails every earlier test, such
			// as a negative number or NaN; the base colour comes back unchanged apart from
			// lowercase hex.
			newColor = adjustBrightness("#" + color, 0f);
		}
		
		return newColor;
	}
	
	/**
	 * Each call creates and starts a new WifiCheckThread bound to this screen and the given
	 * activity.
	 */
	public void startWifiCheck(Activity activity) {
		Log.v("", "checkWifiWaterMark in graph");
		
		WifiCheckThread thread = new WifiCheckThread(this, activity);
		thread.start();
	}
	
	public void showDialog(Context context, String title, String message) {
		// Posts a DialogRunnable to the UI thread, so this can be called from a background thread.
		runOnUiThread(new DialogRunnable(this, message, title, context));
	}
	
	/**
	 * Scales only vertically, pivoting on the bottom edge (Y pivot 1 relative to the view) so the
	 * bar grows upward; after a 500 ms delay it runs once for 1000 ms and stays at finalScaling.
	 * The scale is visual only; the view's laid-out size does not change.
	 */
	public void animateHeight(View layout, float initialScaling, float finalScaling) {
        Animation anim = new ScaleAnimation(
                1f, 1f, // Start and end values for the X axis scaling
                initialScaling, finalScaling, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 1f); // Pivot point of Y scaling
        anim.setFillAfter(true); // Needed to keep the result of the animation
        anim.setDuration(1000);
        anim.setStartOffset(500);
        anim.setRepeatCount(0);
        
        layout.startAnimation(anim);
    }
	
	/**
	 * Horizontal counterpart of animateHeight: the X pivot at the left edge makes the bar grow
	 * rightward, e.g. finalScaling 0.375 leaves it drawn at 37.5% of its laid-out width.
	 */
	public void animateWidth(View layout, float initialScaling, float finalScaling) {
        Animation anim = new ScaleAnimation(
                initialScaling, finalScaling, // Start and end values for the X axis scaling
                1f, 1f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 1f); // Pivot point of Y scaling
        anim.setFillAfter(true); // Needed to keep the result of the animation
        anim.setDuration(1000);
        anim.setStartOffset(500);
        anim.setRepeatCount(0);
        
        layout.startAnimation(anim);
	}
	
	/**
	 * activity is assigned in onCreate, so a call before that does nothing.
	 */
	public void refreshWifiCheck() {
		if (activity != null) {
			startWifiCheck(activity);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_graph);	
		
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}
		
		// Raised for the life of the screen; the back key and the close item lower it before
		// finishing.
		AppState.graphActive = true;
		
		context = this;
		activity = this;
		// Publishes this screen through getInstance as soon as it is created.
		instance = this;
		
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.app_header_title_redes_sociales));
		
		// Any failure in the toolbar lookups or font loading is caught and only printed, which
		// leaves the action-bar title shown.
		try {
			toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
			toolbarSubtitle = (TextView) toolbar.findViewById(R.id.toolbar_subtitle);
			toolbarSubtitle.setVisibility(View.GONE);
			toolbarTitle.setText("AVANCE ESCRUTINIO");
			toolbarTitle.setTypeface(AppUtils.loadRegularFont(context));
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		noWifiImage = (ImageView) findViewById(R.id.noWifiImage);
		noWifiImage.setAlpha(0.3f);
		// The wifi check is started before the summaries are loaded, so its thread runs alongside
		// the rest of onCreate.
		startWifiCheck(activity);
		
		/*
		 * Fetch the election from the arguments
		 */
		int election = getIntent().getExtras().getInt("election");
		
		/*
		 * Retrieve the election data
		 */
		FileConfigLoader fileImporter = new FileConfigLoader(this);
		electionData = fileImporter.loadConfig();
		// The config's graph colour is the base bar colour, given as six hex digits without "#".
		String color = electionData.getGraphColor();
		
		/*
		 * Fetch and inflate the graphic info layout
		 */
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root has no layout params of its own; the next line
		// supplies MATCH_PARENT in both directions.
		LinearLayout content = (LinearLayout) inflater.inflate(R.layout.graph, null, false);
		content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// A weight sum of 10 lets the layout's children share space in tenths by their
		// layout_weight.
		content.setWeightSum(10);
		
		/*
		 * Add the graphic info view to the main container
		 */
		chartView = new ChartView(this);
		// The graph content lives inside a ChartView, and it is the ChartView that is added to
		// main_container to fill it.
		chartView.addView(content);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout parent = (LinearLayout) findViewById(R.id.main_container);
		parent.addView(chartView, params);
		
		try {
			// Replaces the fixed title set above with the translated one; if the translation
			// lookup fails the earlier text remains.
			toolbarTitle.setText(AppState.translations.translate("es", "app_header_title_graphic"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// All lookups search the inflated graph content; each id must exist in the graph layout,
		// or the later setText and setBackgroundColor calls fail on null.
		percentageBarTotal = content.findViewById(R.id.percentageTotal);
		percentageBar1 = content.findViewById(R.id.percentage1);
		percentageBar2 = content.findViewById(R.id.percentage2);
		percentageBar3 = content.findViewById(R.id.percentage3);
		percentageBar4 = content.findViewById(R.id.percentage4);
		percentageBar5 = content.findViewById(R.id.percentage5);
		percentageBar6 = content.findViewById(R.id.percentage6);
		percentageBar7 = content.findViewById(R.id.percentage7);
		percentageBar8 = content.findViewById(R.id.percentage8);
		percentageBar9 = content.findViewById(R.id.percentage9);
		percentageBar10 = content.findViewById(R.id.percentage10);
		percentageBar11 = content.findViewById(R.id.percentage11);
		percentageBar12 = content.findViewById(R.id.percentage12);
		percentageBar13 = content.findViewById(R.id.percentage13);
		percentageBar14 = content.findViewById(R.id.percentage14);
		percentageBar15 = content.findViewById(R.id.percentage15);
		percentageBar16 = content.findViewById(R.id.percentage16);
		percentageBar17 = content.findViewById(R.id.percentage17);
		percentageBar18 = content.findViewById(R.id.percentage18);
		percentageBar19 = content.findViewById(R.id.percentage19);
		percentageBar20 = content.findViewById(R.id.percentage20);
		percentageBar21 = content.findViewById(R.id.percentage21);
		percentageBar22 = content.findViewById(R.id.percentage22);
		percentageBar23 = content.findViewById(R.id.percentage23);
		percentageBar24 = content.findViewById(R.id.percentage24);
		
		totalPercentageText = (TextView) content.findViewById(R.id.textPercentageTotal);
		percentageText1 = (TextView) content.findViewById(R.id.textPercentage1);
		percentageText2 = (TextView) content.findViewById(R.id.textPercentage2);
		percentageText3 = (TextView) content.findViewById(R.id.textPercentage3);
		percentageText4 = (TextView) content.findViewById(R.id.textPercentage4);
		percentageText5 = (TextView) content.findViewById(R.id.textPercentage5);
		percentageText6 = (TextView) content.findViewById(R.id.textPercentage6);
		percentageText7 = (TextView) content.findViewById(R.id.textPercentage7);
		percentageText8 = (TextView) content.findViewById(R.id.textPercentage8);
		percentageText9 = (TextView) content.findViewById(R.id.textPercentage9);
		percentageText10 = (TextView) content.findViewById(R.id.textPercentage10);
		percentageText11 = (TextView) content.findViewById(R.id.textPercentage11);
		percentageText12 = (TextView) content.findViewById(R.id.textPercentage12);
		percentageText13 = (TextView) content.findViewById(R.id.textPercentage13);
		percentageText14 = (TextView) content.findViewById(R.id.textPercentage14);
		percentageText15 = (TextView) content.findViewById(R.id.textPercentage15);
		percentageText16 = (TextView) content.findViewById(R.id.textPercentage16);
		percentageText17 = (TextView) content.findViewById(R.id.textPercentage17);
		percentageText18 = (TextView) content.findViewById(R.id.textPercentage18);
		percentageText19 = (TextView) content.findViewById(R.id.textPercentage19);
		percentageText20 = (TextView) content.findViewById(R.id.textPercentage20);
		percentageText21 = (TextView) content.findViewById(R.id.textPercentage21);
		percentageText22 = (TextView) content.findViewById(R.id.textPercentage22);
		percentageText23 = (TextView) content.findViewById(R.id.textPercentage23);
		percentageText24 = (TextView) content.findViewById(R.id.textPercentage24);
		
		nameText1 = (TextView) content.findViewById(R.id.textName1);
		nameText2 = (TextView) content.findViewById(R.id.textName2);
		nameText3 = (TextView) content.findViewById(R.id.textName3);
		nameText4 = (TextView) content.findViewById(R.id.textName4);
		nameText5 = (TextView) content.findViewById(R.id.textName5);
		nameText6 = (TextView) content.findViewById(R.id.textName6);
		nameText7 = (TextView) content.findViewById(R.id.textName7);
		nameText8 = (TextView) content.findViewById(R.id.textName8);
		nameText9 = (TextView) content.findViewById(R.id.textName9);
		nameText10 = (TextView) content.findViewById(R.id.textName10);
		nameText11 = (TextView) content.findViewById(R.id.textName11);
		nameText12 = (TextView) content.findViewById(R.id.textName12);
		nameText13 = (TextView) content.findViewById(R.id.textName13);
		nameText14 = (TextView) content.findViewById(R.id.textName14);
		nameText15 = (TextView) content.findViewById(R.id.textName15);
		nameText16 = (TextView) content.findViewById(R.id.textName16);
		nameText17 = (TextView) content.findViewById(R.id.textName17);
		nameText18 = (TextView) content.findViewById(R.id.textName18);
		nameText19 = (TextView) content.findViewById(R.id.textName19);
		nameText20 = (TextView) content.findViewById(R.id.textName20);
		nameText21 = (TextView) content.findViewById(R.id.textName21);
		nameText22 = (TextView) content.findViewById(R.id.textName22);
		nameText23 = (TextView) content.findViewById(R.id.textName23);
		nameText24 = (TextView) content.findViewById(R.id.textName24);
		
		// Listed in id order so that index i holds bar i+1; percentageTexts and nameTexts below
		// must keep the same order.
		percentageBars = new View[] { 
				percentageBar1, 
				percentageBar2, 
				percentageBar3, 
				percentageBar4, 
				percentageBar5, 
				percentageBar6, 
				percentageBar7, 
				percentageBar8, 
				percentageBar9, 
				percentageBar10, 
				percentageBar11, 
				percentageBar12, 
				percentageBar13, 
				percentageBar14, 
				percentageBar15, 
				percentageBar16, 
				percentageBar17, 
				percentageBar18, 
				percentageBar19, 
				percentageBar20, 
				percentageBar21, 
				percentageBar22, 
				percentageBar23, 
				percentageBar24 };
		
		percentageTexts = new TextView[] { 
				percentageText1, 
				percentageText2, 
				percentageText3, 
				percentageText4, 
				percentageText5, 
				percentageText6, 
				percentageText7, 
				percentageText8, 
				percentageText9, 
				percentageText10, 
				percentageText11, 
				percentageText12, 
				percentageText13, 
				percentageText14, 
				percentageText15, 
				percentageText16, 
				percentageText17, 
				percentageText18, 
				percentageText19, 
				percentageText20, 
				percentageText21, 
				percentageText22, 
				percentageText23, 
				percentageText24};
		
		nameTexts = new TextView[] { 
				nameText1, 
				nameText2, 
				nameText3, 
				nameText4, 
				nameText5, 
				nameText6, 
				nameText7, 
				nameText8, 
				nameText9, 
				nameText10, 
				nameText11, 
				nameText12, 
				nameText13, 
				nameText14, 
				nameText15, 
				nameText16, 
				nameText17, 
				nameText18, 
				nameText19, 
				nameText20, 
				nameText21, 
				nameText22, 
				nameText23, 
				nameText24};
		
		// The election number from the intent extras selects which summaries are loaded; an empty
		// result leaves every bar and label as the layout defines it.
		results = SummaryFileImporter.fetchSummaries(activity, election); 
		if (results.length > 0) {
			// Entry 0 carries the overall counted-tables percentage.
			float totalVotesPercentage = results[0].getCountedTablesPercent();
			String percentageStr;
			// Locale.FRANCE gives a comma as decimal separator, and only values other than exactly
			// 0 and 100 get two decimals: 37.5 shows as '37,50%', 100 as '100%', and 99.999 rounds
			// to '100,00%'.
			if (totalVotesPercentage != 0f && totalVotesPercentage != 100f) {
				percentageStr = String.format(Locale.FRANCE, "%.2f", totalVotesPercentage);
			} else {
				percentageStr = String.format(Locale.FRANCE, "%.0f", totalVotesPercentage);
			}
			totalPercentageText.setText(percentageStr + "%");
			// From 40% up the bar is lightened at most 40%, so the label switches to white for
			// contrast; it is never switched back because each view is filled once per creation.
			if (totalVotesPercentage > 40f) {
				totalPercentageText.setTextColor(Color.WHITE);
			}
			
			String currentColor = colorForPercentage(color, totalVotesPercentage);
			percentageBarTotal.setBackgroundColor(Color.parseColor(currentColor));
			// Width scales from 0 to the fraction counted, e.g. 37.5% gives a final X scale of
			// 0.375.
			animateWidth(percentageBarTotal, 0f, totalVotesPercentage / 100);
			
			// Loop index i addresses bar i+1 and reads results[i + 1], so a non-empty result set
			// must hold 25 entries, one overall and one per bar.
			for (int i = 0; i < percentageBars.length; i++) {
				float votesPercentage = results[i + 1].getCountedTablesPercent();
				View currentPercentageBar = percentageBars[i];
				TextView currentText = percentageTexts[i];
				TextView currentNameText = nameTexts[i];
				
				currentColor = colorForPercentage(color, votesPercentage);
				currentPercentageBar.setBackgroundColor(Color.parseColor(currentColor));
				// Every vertical bar grows to full height regardless of its value; the percentage
				// is conveyed by its colour band and its label.
				animateHeight(currentPercentageBar, 0f, 1f);
				
				if (votesPercentage != 0f && votesPercentage != 100f) {
					percentageStr = String.format(Locale.FRANCE, "%.2f", votesPercentage);
				} else {
					percentageStr = String.format(Locale.FRANCE, "%.0f", votesPercentage);
				}
				currentText.setText(percentageStr + "%");
				if (votesPercentage > 40f) {
					currentText.setTextColor(Color.WHITE);
					currentNameText.setTextColor(Color.WHITE);
				}
				
				// The popup text reuses percentageStr from this iteration, so it shows the same
				// formatted value as the bar's label, together with the entry's total table count;
				// the bar's name label is passed along as well.
				currentPercentageBar.setOnClickListener(new BarClickListener(this, "Número de mesas: " + results[i + 1].getTotalTables() + "\nEscrutadas: " + percentageStr + "%", currentNameText));
			}
		}
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.share, menu);
		// Returning true makes the inflated share menu visible.
		return true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing instance stops getInstance from handing out a destroyed screen.
		instance = null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key closes the graph; Menu key is consumed without action
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The flag is lowered before finishing so that code reading AppState.graphActive sees
			// the graph as closed.
			AppState.graphActive = false;
			finish();
			
			return true;
		}
		
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		if (id == R.id.action_close) {
			// Same closing steps as the back key.
			AppState.graphActive = false;
			finish();
			
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Each start makes this screen the one getInstance returns again.
		instance = this;
	}
}
