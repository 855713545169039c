/*
 * Hosts the app's main screen: a side drawer menu and one content frame whose fragment is swapped
 * by selectScreen. onCreate loads the config into resultData, creates the tracker when the
 * analytics flag is 1, and picks textSize from orientation and screen size. It then calls
 * setupViews, which builds the toolbar, the drawer, the menu rows and the ambit lists, and shows
 * or hides rows from the config items. Last, it restores the screen recorded in AppState. The
 * static AppState fields (selectedScreen, selectedAmbit, the view flags and the drawer and row
 * flags) are shared with the fragments and listeners, and setupViews must run before any
 * selectScreen call because selectScreen uses drawerLayout and the toolbar.
 */
package gov.dalsarex.elecciones2015.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import gov.dalsarex.elecciones2015.BaseActivity;
import gov.dalsarex.elecciones2015.EleccionesApplication;
import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.TrackerId;
import gov.dalsarex.elecciones2015.loader.FileConfigLoader;
import gov.dalsarex.elecciones2015.data.AmbitLoader;
import gov.dalsarex.elecciones2015.data.DefaultAmbitLoader;
import gov.dalsarex.elecciones2015.data.ResultLoader;
import gov.dalsarex.elecciones2015.entity.ElectionSummary;
import gov.dalsarex.elecciones2015.model.ResultData;
import gov.dalsarex.elecciones2015.model.StatusInfo;
import gov.dalsarex.elecciones2015.results.ConfigFragment;
import gov.dalsarex.elecciones2015.results.FaqFragment;
import gov.dalsarex.elecciones2015.results.HelpFragment;
import gov.dalsarex.elecciones2015.results.ResultsFragment;
import gov.dalsarex.elecciones2015.results.ResultsFragment2;
import gov.dalsarex.elecciones2015.results.ResultsFragment3;
import gov.dalsarex.elecciones2015.results.VoteFragment;
import gov.dalsarex.elecciones2015.results.WelcomeFragment;
import gov.dalsarex.elecciones2015.util.AppState;
import gov.dalsarex.elecciones2015.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps two static references to itself: currentInstance is set by setupViews, and
 * foregroundInstance is set in onStart and cleared in onStop and onDestroy.
 */
public class MainActivity extends BaseActivity {
	/**
	 * Filled only by onAttachFragment; weak references record attached fragments without keeping
	 * them reachable once the fragment manager lets them go.
	 */
	List fragmentReferences = new ArrayList();
	RelativeLayout resultsRow, faqsRow, voteRow, configRow, tutorialRow;
	/**
	 * savedVersion is read from the "generalVersion" preference, and savedScreen is overwritten
	 * from the config in setupViews. textSize is in sp and must be set by onCreate before
	 * setupViews, because every generated ambit row uses it.
	 */
	int defaultScreen = 5, savedVersion = -1, savedScreen = -1, textSize;
	boolean menuOpened = false;
	Context context;
	Activity activity;
	com.google.android.gms.b.i tracker;
	static MainActivity foregroundInstance;
	/**
	 * Holds SystemClock.elapsedRealtime() milliseconds of the last accepted selectScreen call.
	 * Starting at 0 lets the first call pass the one-second check.
	 */
	long lastSelectTime = 0;
	ScrollView expandedArea, expandedArea25o, expandedArea22n;
	LinearLayout rowsContent, rowsContent25o, rowsContent22n, sideMenu;
	ResultsFragment resultsFragment;
	ResultsFragment2 resultsSectionFragment;
	ResultsFragment3 ambitResultsFragment;
	DrawerLayout drawerLayout;
	ActionBarDrawerToggle drawerToggle;
	static MainActivity currentInstance;
	SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;
	/**
	 * Set by onStop and cleared at the end of onStart, so onStart can tell a restart after a stop
	 * from the first start.
	 */
	boolean wasStopped;
	RelativeLayout mainContent;
	View separator, separator25o, separator22n;
	TextView toolbarTitle, resultsText22n, resultsText25o, resultsText, faqsText, voteText, configText, tutorialText;
	ResultData resultData;
	RelativeLayout resultsRow25o, resultsRow22n;
		
	public static void sendTrackerEvent(String category, String action, String label, 
			ResultData resultData, com.google.android.gms.b.i tracker) {
		// Events are sent only when a tracker exists and the loaded config has the analytics flag 1.
		// This is the same condition onCreate uses to create the tracker. resultData must be
		// non-null even when tracker is null, because the && short-circuits only on a null tracker.
		if(tracker != null && resultData.getAnalyticsFlag() == 1) {
			// Any exception thrown while sending is printed and swallowed, so a tracking failure
			// never reaches the screen-selection code that calls this.
			try {
				tracker.a(new com.google.android.gms.b.e()
				.a(category).b(action).c(label).a());				
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	public static MainActivity getCurrentInstance() {
		return currentInstance;
		
	}
	
	/**
	 * Calls setContentView every time, so each call re-binds every view field to fresh views and
	 * rebuilds all generated rows. It reads preferences, resultData and textSize, which onCreate
	 * must set first, and it runs again from onConfigurationChanged.
	 */
	public void setupViews() {
		this.setContentView(R.layout.activity_main);
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        if (toolbar != null) {
        	this.setSupportActionBar(toolbar);
        }
        // The layout must contain the toolbar: this loop dereferences it even when the null check
        // above fails. Any ImageButton child present at this point is resized to 23 by 23 raw
        // pixels.
        for(int i = 0; i < toolbar.getChildCount(); i++) {
        	if(toolbar.getChildAt(i) instanceof ImageButton) {
        		ImageButton button = (ImageButton)toolbar.getChildAt(i);
        		Toolbar.LayoutParams params = ((Toolbar.LayoutParams)toolbar.getChildAt(i).getLayoutParams());
        		params.gravity = Gravity.CENTER_VERTICAL;
        		button.setLayoutParams(new ViewGroup.LayoutParams(23 ,23));
        	}
        	
        }
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        context = this;
        activity = this;
    	// Title styling failures are printed and ignored so the rest of the view setup still runs.
    	try {
			toolbarTitle = (TextView)toolbar.findViewById(R.id.toolbar_title);
			TextView subtitle = (TextView)toolbar.findViewById(R.id.toolbar_subtitle);
			subtitle.setVisibility(View.GONE);
			toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			toolbarTitle.setTypeface(AppUtils.loadRegularFont(context));
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		}catch(Exception e) {e.printStackTrace();}
        // getCurrentInstance returns null until the first setupViews reaches this assignment.
        currentInstance = this;
		mainContent = (RelativeLayout)this.findViewById(R.id.mainContent);
		separator = this.findViewById(R.id.ambitsSeparator);
		separator25o = this.findViewById(R.id.ambitsSeparator25o);
		separator22n = this.findViewById(R.id.ambitsSeparator22n);
        drawerLayout = (DrawerLayout)this.findViewById(R.id.DrawerLayout);
		// The toggle is registered as the drawer listener, and syncState makes its indicator match
		// whether the drawer is currently open or closed.
		drawerToggle = new MenuDrawerToggle(this, this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
		drawerLayout.setDrawerListener(drawerToggle);
		drawerToggle.syncState();
		
		resultsText22n = (TextView)this.findViewById(R.id.resultsText22n);
		resultsText22n.setTypeface(AppUtils.loadLightFont(context));
		resultsText25o = (TextView)this.findViewById(R.id.resultsText25o);
		resultsText25o.setTypeface(AppUtils.loadLightFont(context));
		resultsText = (TextView)this.findViewById(R.id.resultsText);
		resultsText.setTypeface(AppUtils.loadLightFont(context));
		faqsText = (TextView)this.findViewById(R.id.faqsText);
		faqsText.setTypeface(AppUtils.loadLightFont(context));
		voteText = (TextView)this.findViewById(R.id.voteText);
		voteText.setTypeface(AppUtils.loadLightFont(context));
		configText = (TextView)this.findViewById(R.id.configText);
		configText.setTypeface(AppUtils.loadLightFont(context));
		tutorialText = (TextView)this.findViewById(R.id.tutorialText);
		tutorialText.setTypeface(AppUtils.loadLightFont(context));
		
		setMenuTexts();
        
    	expandedArea = (ScrollView)this.findViewById(R.id.expandedArea);
    	expandedArea25o = (ScrollView)this.findViewById(R.id.expandedArea25o);
    	expandedArea22n = (ScrollView)this.findViewById(R.id.expandedArea22n);
    	resultsRow22n = (RelativeLayout)findViewById(R.id.results_row_22n);
    	resultsRow25o = (RelativeLayout)findViewById(R.id.results_row_25o);
    	resultsRow = (RelativeLayout)findViewById(R.id.results_row);
		resultsRow.setOnClickListener(new ResultsMenuListener(this));
		resultsRow25o.setOnClickListener(new SecondMenuListener(this));
		resultsRow22n.setOnClickListener(new ThirdMenuListener(this));
		
		faqsRow = (RelativeLayout)findViewById(R.id.faqs_row);
		faqsRow.setOnClickListener(new TabOneListener(this));
		voteRow = (RelativeLayout)findViewById(R.id.vote_row);
		voteRow.setVisibility(View.GONE);
		voteRow.setOnClickListener(new TabTwoListener(this));
		configRow = (RelativeLayout)findViewById(R.id.config_row);
		configRow.setOnClickListener(new TabThreeListener(this));
		tutorialRow = (RelativeLayout)findViewById(R.id.tutorial_row);
		tutorialRow.setOnClickListener(new TabFourListener(this));
		
		rowsContent = (LinearLayout)findViewById(R.id.rowsContent);
		rowsContent25o = (LinearLayout)findViewById(R.id.rowsContent25o);
		rowsContent22n = (LinearLayout)findViewById(R.id.rowsContent22n);	
		
		// Converts 10 dp to pixels for the row text margins; for example, at a density of 2.0 this
		// gives 20 px.
		int margin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, 
				context.getResources().getDisplayMetrics());
		
		// These two parameter objects are shared by every generated row and label below.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams FPSParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		FPSParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		FPSParams1.addRule(RelativeLayout.CENTER_VERTICAL);
		FPSParams1.setMargins(margin, margin, margin, margin);
		// Each entry of the three lists becomes one clickable row: ambits go to rowsContent22n,
		// provinces to rowsContent25o and regions to rowsContent. Every element must be an
		// ElectionSummary or the cast throws, and an empty list simply adds no rows.
		List ambits = AmbitLoader.loadAmbitList(context, true);
		List regions = ResultLoader.loadList(context, true);
		List provinces = DefaultAmbitLoader.loadAmbitList(context, true);
		for(int i = 0; i < ambits.size(); i++) {
			ElectionSummary summary = (ElectionSummary)ambits.get(i);
			RelativeLayout row = new RelativeLayout(context);
			row.setLayoutParams(params1);
			TextView region = new TextView(context);
			region.setLayoutParams(FPSParams1);
			region.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			region.setText(summary.getName());
			region.setTypeface(AppUtils.loadRegularFont(context));
			row.addView(region);
			// The listener gets the whole list and the row index, so it can look up the clicked
			// entry when the row is tapped.
			row.setOnClickListener(new ProvinceSelectListener((MenuDrawerToggle) drawerToggle, ambits, i));
			rowsContent22n.addView(row);
		}
		for(int i = 0; i < provinces.size(); i++) {
			ElectionSummary summary = (ElectionSummary)provinces.get(i);
			RelativeLayout row = new RelativeLayout(context);
			row.setLayoutParams(params1);
			TextView region = new TextView(context);
			region.setLayoutParams(FPSParams1);
			region.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			region.setText(summary.getName());
			region.setTypeface(AppUtils.loadRegularFont(context));
			row.addView(region);	
			row.setOnClickListener(new MainProvinceSelectListener(this, provinces, i));
			rowsContent25o.addView(row);
		}
		for(int i = 0; i < regions.size(); i++) {
			ElectionSummary summary = (ElectionSummary)regions.get(i);
			RelativeLayout row = new RelativeLayout(context);
			row.setLayoutParams(params1);
			TextView region = new TextView(context);
			region.setLayoutParams(FPSParams1);
			region.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			region.setText(summary.getName());
			region.setTypeface(AppUtils.loadRegularFont(context));
			row.addView(region);
			row.setOnClickListener(new MainRegionSelectListener(this, regions, i));
			rowsContent.addView(row);
		}
		// Falls back to 1 when the preference has never been written.
		savedVersion = preferences.getInt("generalVersion", 1);
			// Each config item is matched to a menu row by its label, ignoring case. Unknown
			// labels are skipped. A row with no matching item keeps its layout visibility, or GONE
			// for the vote row as set above, and if a label appears twice the later item wins.
			for (StatusInfo item : resultData.getItems()) {
				String code = item.getLabel();
				boolean enabled = item.isEnabled();
				if(code.equalsIgnoreCase("RES_NOV")) {
					if(!enabled) {
						resultsRow22n.setVisibility(View.GONE);						
					}else {
						resultsRow22n.setVisibility(View.VISIBLE);						
					}
				}else if (code.equalsIgnoreCase("RES_OCT")) {
					if(!enabled) {
						resultsRow25o.setVisibility(View.GONE);						
					}else {
						resultsRow25o.setVisibility(View.VISIBLE);						
					}						
				}else if (code.equalsIgnoreCase("RES_AGO")) {
					if(!enabled) {
						resultsRow.setVisibility(View.GONE);						
					}else {
						resultsRow.setVisibility(View.VISIBLE);						
					}						
				}else if (code.equalsIgnoreCase("FAQ")) {
					if(!enabled) {
						faqsRow.setVisibility(View.GONE);
					}else {
						faqsRow.setVisibility(View.VISIBLE);
					}
				}else if (code.equalsIgnoreCase("WIV")) {
					if(!enabled) {
						voteRow.setVisibility(View.GONE);
					}else {
						voteRow.setVisibility(View.GONE);
					}
				}else if (code.equalsIgnoreCase("CONFIG")) {
					if(!enabled) {
						configRow.setVisibility(View.GONE);
					}else {
						configRow.setVisibility(View.VISIBLE);
					}
				}else if (code.equalsIgnoreCase("HELP")) {
					if(!enabled) {
						tutorialRow.setVisibility(View.GONE);
					}else {
						tutorialRow.setVisibility(View.VISIBLE);
					}
				}
			}
		// savedScreen is read from the config version.
		savedScreen = resultData.getVersion();
		sideMenu = (LinearLayout)findViewById(R.id.sideMenu);
		// API 13 and later read the size through getSize; older devices use the older getWidth
		// call.
		Display display = getWindowManager().getDefaultDisplay();
		int width = 0;
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			width = size.x;		
		}else {
			width = display.getWidth();
		}
		
		// the side menu takes a fraction of the screen width depending on orientation and size
		Configuration config = this.getResources().getConfiguration();
		double multiplier = 0.0;
		if(config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if((this.getResources().getConfiguration().screenLayout & 
				    Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				multiplier = 0.8;
			}else if((this.getResources().getConfiguration().screenLayout & 
				    Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE ) {
				multiplier = 0.8;
			}else
				multiplier = 0.8;
		}else if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if((this.getResources().getConfiguration().screenLayout & 
				    Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				multiplier = 0.3;
			}else if((this.getResources().getConfiguration().screenLayout & 
				    Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE ) {
				multiplier = 0.3;
			}else
				multiplier = 0.5;
		}
		
		// The compound assignment truncates back to int: for example, 1080 px in portrait becomes
		// 864, and 1920 px in landscape on a normal-size screen becomes 960. For any orientation
		// other than portrait or landscape, the multiplier stays 0.0 and the menu gets width 0.
		width *= multiplier;
		
		// The cast requires sideMenu to be a direct child of the DrawerLayout.
		DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams)sideMenu.getLayoutParams();
		params.width = width;
		sideMenu.setLayoutParams(params);

	}

	/**
	 * Looks up every menu label in the "es" translations. If a lookup throws, the exception is
	 * printed and the labels after it keep their previous text.
	 */
	public void setMenuTexts() {
		try {
			// If an earlier translate call throws, this literal stays as the agosto row label;
			// otherwise the translation below replaces it.
			this.resultsText.setText("Agosto resultados");
			this.resultsText22n.setText(AppState.translations.translate("es", "menu_title_resultados_noviembre"));
			this.resultsText25o.setText(AppState.translations.translate("es", "menu_title_resultados_octubre"));
			this.resultsText.setText(AppState.translations.translate("es", "menu_title_resultados_agosto"));
			this.faqsText.setText(AppState.translations.translate("es", "menu_title_FAQ"));
			this.voteText.setText(AppState.translations.translate("es", "menu_title_que_voto"));
			this.configText.setText(AppState.translations.translate("es", "menu_title_config"));
			this.tutorialText.setText(AppState.translations.translate("es", "menu_title_help"));
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts a new thread on each call, so the recycling work runs alongside the fragment
	 * transaction that selectScreen commits right after it.
	 */
	final void recycleFragments() {
		Log.v("", "Recycle fragments");
		RecycleFragmentsThread thread = new RecycleFragmentsThread(this);
		thread.start();
	}
	
	/**
	 * Positions 0, 6 and 7 are result screens keyed by an ambit; 1 to 5 are FAQ, vote, config,
	 * help and welcome; any other value only closes the drawer. force rebuilds a result screen
	 * even for the same ambit. inflateViews is passed to the fragment, skips the same-screen
	 * shortcut and keeps the province and region selections. forceCancel bypasses the one-second
	 * guard, and skipFlags leaves the view flags untouched.
	 */
	public void selectScreen(int position, ElectionSummary ambit, boolean force, boolean inflateViews, boolean forceCancel, boolean skipFlags) {
			// ignore repeated selections within one second
			if(SystemClock.elapsedRealtime() - lastSelectTime < 1000 && !forceCancel) {
				Log.v("", "cancel select screen");
				return;				
			}
			// The timestamp is updated before the checks below, so a call that ends at the
			// same-screen shortcut still opens a new one-second window.
			lastSelectTime = SystemClock.elapsedRealtime();
			
			if(ambit == null) {
				Log.v("", "selectScreen position " + position + " with ambit null");
			}
			
		// For example, with selectedScreen 1, tapping FAQ again with inflateViews false only
		// closes the drawer and builds no new fragment. Positions 0, 6 and 7 skip this shortcut
		// because they decide by comparing ambits instead.
		if((position > 0) && (position != 6) && (position != 7) 
				&& AppState.selectedScreen == position && !inflateViews) {
			drawerLayout.closeDrawers();			
			return;
		}
		// A fresh navigation clears the province and region choices. onCreate and
		// onConfigurationChanged pass inflateViews true, so they keep them.
		if(!inflateViews) {
			AppState.selectedProvince = null;
			AppState.selectedRegion = null;
		}
		recycleFragments();
		
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		switch(position) {
		case 6: {
			((ImageView)((Toolbar)findViewById(R.id.toolbar)).findViewById(R.id.toolbar_icon)).setImageResource(R.drawable.icon_home);
			this.showToolbarTitle();
			// Rebuilds when no ambit is given, when none is selected yet, when the code or section
			// code differs, or when force or inflateViews is set. For example, choosing code 5
			// with section 2 while that same ambit is selected, with both flags false, takes the
			// else branch.
			if(ambit == null || AppState.selectedAmbit == null || (ambit.getCode() != AppState.selectedAmbit.getCode())
					|| (ambit.getSectionCode() != AppState.selectedAmbit.getSectionCode()) || force || inflateViews) {
				ResultsFragment3 resultsFrag;
				if(ambit == null)
					resultsFrag = new ResultsFragment3();
				else
					resultsFrag = new ResultsFragment3(ambit, inflateViews);
				if(!skipFlags) {
					AppState.totalShown = true;
					AppState.graphShown = false;
					AppState.listShown = true;					
				}
				
				ambitResultsFragment = resultsFrag;
				// Code 99 marks a search selection: a fresh one sets openSearch, and a repeated
				// one sets restoreSearch in the else branch.
				if(ambit != null && (ambit.getCode() == 99)) {
					AppState.openSearch = true;
				}
				// A code of -1 is never stored; the previously selected ambit is used instead. The
				// tracker label below dereferences ambit, so it must be non-null by that point.
				if(ambit != null && ambit.getCode() != -1)
					AppState.selectedAmbit = ambit;
				else if(AppState.selectedAmbit != null)
					ambit = AppState.selectedAmbit;
				resultsFrag.setRetainInstance(false);
				// commitAllowingStateLoss lets the swap go through even after the activity's state
				// has been saved, where commit() would throw. All three result screens use the
				// same "RESULTS_FRAGMENT" tag.
				fragmentManager.beginTransaction()
				.replace(R.id.content_frame, resultsFrag, "RESULTS_FRAGMENT")
				.commitAllowingStateLoss();				
				AppState.selectedScreen = 6;
				// The event label joins the ambit title and name with " - ".
				MainActivity.sendTrackerEvent("SEARCH", "SELECT_AMBITO", ambit.getTitle() + " - " + ambit.getName(), 
						resultData, tracker);				
			}else {
				// Reached only with a non-null ambit that matches the selected one, so nothing is
				// replaced.
				Log.v("", "cancel select screen");
				if(ambit.getCode() == 99)
					AppState.restoreSearch = true;
			}
		}
		break;
		case 7: {
			((ImageView)((Toolbar)findViewById(R.id.toolbar)).findViewById(R.id.toolbar_icon)).setImageResource(R.drawable.icon_home22n);
			this.showToolbarTitle();
			// Same rebuild rule as position 6, but this builds a ResultsFragment2 and uses the
			// noviembre view flags (totalInactive, detailInactive, graphInactive).
			if(ambit == null || AppState.selectedAmbit == null ||
					(ambit.getCode() != AppState.selectedAmbit.getCode()) || 
					(ambit.getSectionCode() != AppState.selectedAmbit.getSectionCode()) || force || inflateViews) {
				ResultsFragment2 resultsFrag;
				if(ambit == null)
					resultsFrag = new ResultsFragment2();
				else
					resultsFrag = new ResultsFragment2(ambit, inflateViews);
				if(!skipFlags) {
					AppState.totalInactive = true;
					AppState.detailInactive = false;
					AppState.graphInactive = true;					
				}
				
				resultsSectionFragment = resultsFrag;
				if(ambit != null && (ambit.getCode() == 99)) {
					AppState.openSearch = true;
				}
				if(ambit != null  && ambit.getCode() != -1)
					AppState.selectedAmbit = ambit;
				else if(AppState.selectedAmbit != null)
					ambit = AppState.selectedAmbit;
				resultsFrag.setRetainInstance(false);
				fragmentManager.beginTransaction()
				.replace(R.id.content_frame, resultsFrag, "RESULTS_FRAGMENT")
				.commitAllowingStateLoss();				
				AppState.selectedScreen = 7;
				MainActivity.sendTrackerEvent("SEARCH", "SELECT_AMBITO", ambit.getTitle() + " - " + ambit.getName(), 
						resultData, tracker);				
			}else {
				Log.v("", "cancel select screen");
				if(ambit.getCode() == 99)
					AppState.restoreSearch = true;
			}
		}
		break;
		case 0: {
			this.showToolbarTitle();
			((ImageView)((Toolbar)findViewById(R.id.toolbar)).findViewById(R.id.toolbar_icon)).setImageResource(R.drawable.icon_home9a);
			// Position 0 never touches the view flags, so skipFlags has no
			// effect on this screen.
			if(ambit == null || AppState.selectedAmbit == null || (ambit.getCode() != AppState.selectedAmbit.getCode()) || 
								(ambit.getSectionCode() != AppState.selectedAmbit.getSectionCode()) || force || inflateViews) {
				ResultsFragment resultsFrag;
				if(ambit == null)
					resultsFrag = new ResultsFragment();
				else
					resultsFrag = new ResultsFragment(ambit, inflateViews);
					
				resultsFragment = resultsFrag;
				if(ambit != null && ambit.getCode() == 99) {
					AppState.openSearch = true;
				}
				if(ambit != null && ambit.getCode() != -1)
					AppState.selectedAmbit = ambit;
				else if(AppState.selectedAmbit != null)
					ambit = AppState.selectedAmbit;

				resultsFrag.setRetainInstance(false);
				fragmentManager.beginTransaction()
				.replace(R.id.content_frame, resultsFrag, "RESULTS_FRAGMENT")
				.commitAllowingStateLoss();				
				AppState.selectedScreen = 0;
				MainActivity.sendTrackerEvent("SEARCH", "SELECT_AMBITO", ambit.getTitle() + " - " + ambit.getName(), 
						resultData, tracker);				
			}else {
				Log.v("", "cancel select screen");
				if(ambit.getCode() == 99)
					AppState.restoreSearch = true;
			}
		}
		break;
		case 1: {//FAQS
			this.showToolbarTitle();
			((ImageView)((Toolbar)findViewById(R.id.toolbar)).findViewById(R.id.toolbar_icon)).setImageResource(R.drawable.icon_home22n);
			// Menu screens clear selectedAmbit, so the next result-screen selection always passes
			// the rebuild test.
			AppState.selectedAmbit = null;
			FaqFragment resultsFrag = new FaqFragment();
			resultsFrag.setRetainInstance(false);
			// Unlike the result screens, menu screens use commit(), which throws if it is called
			// after the activity state has been saved.
			fragmentManager.beginTransaction()
			.replace(R.id.content_frame, resultsFrag)
			.commit();			
			AppState.selectedScreen = 1;
			MainActivity.sendTrackerEvent("MENU", "SELECT_ITEM", "menu_title_FAQ", 
					resultData, tracker);				
		}
		break;
		case 2: {
			this.showToolbarTitle();
			((ImageView)((Toolbar)findViewById(R.id.toolbar)).findViewById(R.id.toolbar_icon)).setImageResource(R.drawable.icon_home22n);
			AppState.selectedAmbit = null;
			VoteFragment resultsFrag = new VoteFragment();
			resultsFrag.setRetainInstance(false);
			fragmentManager.beginTransaction()
			.replace(R.id.content_frame, resultsFrag)
			.commit();			
			AppState.selectedScreen = 2;
			MainActivity.sendTrackerEvent("MENU", "SELECT_ITEM", "menu_title_que_voto", 
					resultData, tracker);				
		}
		break;
		case 3: {
			this.showToolbarTitle();
			((ImageView)((Toolbar)findViewById(R.id.toolbar)).findViewById(R.id.toolbar_icon)).setImageResource(R.drawable.icon_home22n);
			((ImageView)((Toolbar)findViewById(R.id.toolbar)).findViewById(R.id.toolbar_icon)).setImageResource(R.drawable.icon_home22n);
			AppState.selectedAmbit = null;
			ConfigFragment resultsFrag = new ConfigFragment();
			resultsFrag.setRetainInstance(false);
			fragmentManager.beginTransaction()
			.replace(R.id.content_frame, resultsFrag)
			.commit();			
			AppState.selectedScreen = 3;
			MainActivity.sendTrackerEvent("MENU", "SELECT_ITEM", "menu_title_config", 
					resultData, tracker);				
		}
		break;	
		case 4: {
			this.showToolbarTitle();
			((ImageView)((Toolbar)findViewById(R.id.toolbar)).findViewById(R.id.toolbar_icon)).setImageResource(R.drawable.icon_home22n);
			AppState.selectedAmbit = null;
			HelpFragment resultsFrag = new HelpFragment();
			resultsFrag.setRetainInstance(false);
			fragmentManager.beginTransaction()
			.replace(R.id.content_frame, resultsFrag)
			.commit();			
			AppState.selectedScreen = 4;
			MainActivity.sendTrackerEvent("MENU", "SELECT_ITEM", "menu_title_help", 
					resultData, tracker);				
		}
		break;
		// The welcome screen hides the toolbar title and icon and is the only screen that sends no
		// tracker event.
		case 5: {
			AppState.selectedAmbit = null;
			this.hideToolbarTitle();
			((ImageView)((Toolbar)findViewById(R.id.toolbar)).findViewById(R.id.toolbar_icon)).setImageResource(R.drawable.icon_home22n);
			WelcomeFragment resultsFrag = new WelcomeFragment();
			resultsFrag.setRetainInstance(false);
			fragmentManager.beginTransaction()
			.replace(R.id.content_frame, resultsFrag)
			.commit();			
			AppState.selectedScreen = 5;
		}
		break;
		default:
			break;
		}
		// Runs on every path except the one-second guard and the same-screen shortcut, which
		// returns after closing the drawer itself.
		drawerLayout.closeDrawers();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("", "onCreate MainActivity");
		// The config is loaded first because setupViews and every sendTrackerEvent call read
		// resultData.
		resultData = new FileConfigLoader(this).loadConfig();
		// If the tracker cannot be created, the exception is printed and tracker stays null, so
		// sendTrackerEvent sends nothing.
		try {
			if(resultData.getAnalyticsFlag() == 1) {
				EleccionesApplication application = (EleccionesApplication)getApplication();
				com.google.android.gms.b.i t = application.getTracker(
						TrackerId.APP_TRACKER, resultData.getAnalyticsKey());
				tracker = t;
			}		
		}catch(Exception e) {
			e.printStackTrace();
		}		
		
		// preferences must exist before setupViews reads "generalVersion" from them.
		preferences = this.getSharedPreferences("ELECCIONESAR_PREFS", Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		Configuration config = this.getResources().getConfiguration();
		// In portrait, large screens use 22 sp, xlarge 25 and others 12; in landscape the values
		// are 17, 20 and 12. Any other orientation leaves textSize at 0 for the generated rows.
		if(config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if((this.getResources().getConfiguration().screenLayout & 
				    Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				textSize = 22;
			}else if((this.getResources().getConfiguration().screenLayout & 
				    Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE ) {
				textSize = 25;
			}else
				textSize = 12;
		}else if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if((this.getResources().getConfiguration().screenLayout & 
				    Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				textSize = 17;
			}else if((this.getResources().getConfiguration().screenLayout & 
				    Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE ) {
				textSize = 20;
			}else
				textSize = 12;
		}
		setupViews();
		Log.v("", "onCreate MainActivity DataStore.selectedScreen: " + AppState.selectedScreen);
		if(AppState.selectedAmbit != null)
			Log.v("", "onCreate MainActivity DataStore.selectedAmbit: " + AppState.selectedAmbit.getName());
		else
			Log.v("", "onCreate MainActivity DataStore.selectedAmbit is null");
		
		// Restores the screen recorded in AppState with inflateViews and skipFlags set, so the
		// fragment is rebuilt and keeps its view flags. forceCancel is false, but a new instance
		// has lastSelectTime 0 and passes the guard.
		selectScreen(AppState.selectedScreen, AppState.selectedAmbit, false, true, false, true);
	    // Reopens the drawer and shifts mainContent by the menu width, for example 864 px in
	    // portrait on a 1080 px wide screen.
	    if(AppState.drawerOpen) {
	    	Log.v("", "onResume drawerOpen width: " + sideMenu.getLayoutParams().width);
	    	drawerLayout.openDrawer(sideMenu);
	    	mainContent.setTranslationX(sideMenu.getLayoutParams().width);
	    }
	    // performClick replays the expand listeners for the rows that AppState records as open.
	    if(AppState.openResultsRow)
	    	resultsRow.performClick();
	    if(AppState.openResultsRow25o)
	    	resultsRow25o.performClick();
	    if(AppState.openResultsRow22n)
	    	resultsRow22n.performClick();

	}
	
	/**
	 * The activity handles configuration changes itself. It rebuilds the views for the new size
	 * and orientation, then re-shows the same screen without resetting its flags, even within a
	 * second of the last selection.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.v("", "DataStore.selectedScreen: " + AppState.selectedScreen);
		setupViews();
		Log.v("", "DataStore.selectedScreen: " + AppState.selectedScreen);
		selectScreen(AppState.selectedScreen, AppState.selectedAmbit, false, true, true, true);		
	}

	/**
	 * Used by the welcome screen. BELOW with anchor 0 removes the rule, so content_frame fills the
	 * whole area behind the toolbar; the toolbar becomes transparent and is brought to the front
	 * so it stays above the content. Any failure is printed and ignored.
	 */
	private void hideToolbarTitle() {
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		try {
			toolbarTitle = (TextView)toolbar.findViewById(R.id.toolbar_title);
			toolbarTitle.setVisibility(View.GONE);
			TextView subtitle = (TextView)toolbar.findViewById(R.id.toolbar_subtitle);
			subtitle.setVisibility(View.GONE);
			ImageView tmp = (ImageView)toolbar.findViewById(R.id.toolbar_icon);
			tmp.setVisibility(View.GONE);				
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.BELOW, 0);
			findViewById(R.id.content_frame).setLayoutParams(params);
			findViewById(R.id.toolbar).setBackgroundColor(0);
			findViewById(R.id.toolbar).bringToFront();				
		}catch(Exception e) {e.printStackTrace();}
	}
	
	/**
	 * Reverses hideToolbarTitle: title, subtitle and icon are shown again, content_frame is placed
	 * below the toolbar, and the toolbar gets the actionbar25O color.
	 */
	final void showToolbarTitle() {
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		try {
			toolbarTitle = (TextView)toolbar.findViewById(R.id.toolbar_title);
			toolbarTitle.setVisibility(View.VISIBLE);
			TextView subtitle = (TextView)toolbar.findViewById(R.id.toolbar_subtitle);
			subtitle.setVisibility(View.VISIBLE);
			ImageView tmp = (ImageView)toolbar.findViewById(R.id.toolbar_icon);
			tmp.setVisibility(View.VISIBLE);				
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.BELOW, R.id.toolbar);
			findViewById(R.id.content_frame).setLayoutParams(params);
			findViewById(R.id.toolbar).setBackgroundColor(getResources().getColor(R.color.actionbar25O));
			findViewById(R.id.toolbar).bringToFront();				
		}catch(Exception e) {e.printStackTrace();}
	}
	
	/**
	 * Entries are only ever added here; each fragment attach adds one weak reference.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		fragmentReferences.add(new WeakReference(fragment));
	}
	
	/**
	 * Posts the exit dialog work to the UI thread, so this can be called from any thread.
	 */
	public void handleBackPress(Context context) {
		this.runOnUiThread(new ExitDialogRunnable(this, context));
	}
	
	/**
	 * Takes the first visible fragment that casts to ResultsFragment2. A visible fragment of
	 * another type throws ClassCastException, which is printed, and the loop moves on to the next
	 * one. Any other exception is printed and the refresh is skipped.
	 */
	public void refreshResultsSection() {
		try {
			FragmentManager fragmentManager = this.getSupportFragmentManager();
			List<Fragment> frags = fragmentManager.getFragments();
			ResultsFragment2 res = null;
			for(Fragment m : frags) {
				if(m != null && m.isVisible()) {
					try {
						res = (ResultsFragment2) m;
						break;
					}catch(Exception e) {
						e.printStackTrace();
					}						
				}						
			}
			if(res == null || !res.isVisible()) {
				Log.v("", "fragment is null in mainActivity");
			}else {
				Log.v("", "autoupdateResults in mainActivity");
				res.autoUpdateCurrentFragment();
			}	
		}catch(Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Same search as refreshResultsSection, but for ResultsFragment3, and it calls
	 * autoUpdateResults on the match.
	 */
	public void refreshAmbitResults() {
		try {
			FragmentManager fragmentManager = this.getSupportFragmentManager();
			List<Fragment> frags = fragmentManager.getFragments();
			ResultsFragment3 res = null;
			for(Fragment m : frags) {
				if(m != null && m.isVisible()) {
					try {
						res = (ResultsFragment3) m;
						break;
					}catch(Exception e) {
						e.printStackTrace();
					}						
				}						
			}
			if(res == null || !res.isVisible()) {
				Log.v("", "fragment is null in mainActivity");
			}else {
				Log.v("", "autoupdateResults in mainActivity");
				res.autoUpdateResults();
			}	
		}catch(Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Performs the same search and the same autoUpdateCurrentFragment call as
	 * refreshResultsSection.
	 */
	public void refreshResultsSectionAlt() {
		try {
			FragmentManager fragmentManager = this.getSupportFragmentManager();
			List<Fragment> frags = fragmentManager.getFragments();
			ResultsFragment2 res = null;
			for(Fragment m : frags) {
				if(m != null && m.isVisible()) {
					try {
						res = (ResultsFragment2) m;
						break;
					}catch(Exception e) {
						e.printStackTrace();
					}						
				}						
			}
			if(res == null || !res.isVisible()) {
				Log.v("", "fragment is null in mainActivity");
			}else {
				Log.v("", "autoupdateResults in mainActivity");
				res.autoUpdateCurrentFragment();
			}	
		}catch(Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Same search as refreshResultsSection, but it calls updateCurrentFragment instead of the
	 * auto-update method.
	 */
	public void reloadResultsSection() {
		try {
			FragmentManager fragmentManager = this.getSupportFragmentManager();
			List<Fragment> frags = fragmentManager.getFragments();
			ResultsFragment2 res = null;
			for(Fragment m : frags) {
				if(m != null && m.isVisible()) {
					try {
						res = (ResultsFragment2) m;
						break;
					}catch(Exception e) {
						e.printStackTrace();
					}						
				}						
			}
			if(res == null || !res.isVisible()) {
				Log.v("", "fragment is null in mainActivity");
			}else {
				Log.v("", "autoupdateResults in mainActivity");
				res.updateCurrentFragment();
			}	
		}catch(Exception e) {
			e.printStackTrace();
		}

	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
	
	/**
	 * After a stop, the results section is refreshed only when no other instance holds the
	 * foreground slot and isSessionActive() returns false. Otherwise this instance just takes over
	 * the slot.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		if(foregroundInstance == null) {
			Log.v("", "onStart with inst null");
			foregroundInstance = this;
			if(wasStopped && !isSessionActive()) {
				refreshResultsSection();
			}
		}else {
			if(foregroundInstance != this)
				foregroundInstance = this;
		}
		wasStopped = false;
	}
	
	/**
	 * Clears the foreground slot only when it belongs to this instance, so stopping an older
	 * instance does not clear a newer one.
	 */
	@Override
	public void onStop()
	{
		super.onStop();
		if(foregroundInstance != null) {
			if(foregroundInstance == this) {
				foregroundInstance = null;
			}
		}
		wasStopped = true;
	}

	/**
	 * Clears the foreground slot regardless of which instance holds it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		foregroundInstance = null;
	}
	
	/**
	 * Returns true without inflating any items, so the options menu stays empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    return true;
	}
	
	/**
	 * The menu key is consumed with no action. The back key goes to handleBackPress and is
	 * consumed, so the default back handling never finishes the activity; all other keys go to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch(keyCode)
	    {
	        case KeyEvent.KEYCODE_MENU:
	            break;
	        case KeyEvent.KEYCODE_BACK:
		        handleBackPress(context);
		        break;
	        default:
	            return super.onKeyDown(keyCode, event);
	    }
	    return true;
	}
}
