/*
 * Hosts the results screen: a ViewPager with one ResultsDetailFragment3 page for each election
 * type that the election's title marks with '1', plus location headers and a footer of mode
 * buttons. Pages are ordered by the digits of the config's election order. setupViews builds all
 * of it once from onCreateView. The click listeners write the three AppState mode flags and then
 * call applyViewConfig, which pushes the chosen mode to every visible page. Updates, auto-refresh
 * and removal in onDetach reach the pages through the adapter's getFragments SparseArray, and type
 * names sit in static arrays shared by every instance and by indexOfType.
 */
package gov.dalsarex.elecciones2015.results;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gov.dalsarex.elecciones2015.EleccionesApplication;
import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.TrackerId;
import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.adapter2.ResultsPagerAdapter;
import gov.dalsarex.elecciones2015.loader.FileConfigLoader;
import gov.dalsarex.elecciones2015.data.AmbitLoader;
import gov.dalsarex.elecciones2015.entity.ElectionSummary;
import gov.dalsarex.elecciones2015.model.ResultData;
import gov.dalsarex.elecciones2015.util.AppState;
import gov.dalsarex.elecciones2015.util.AppUtils;
import gov.dalsarex.elecciones2015.view.SlidingTabLayout;

import java.io.File;
import java.io.OutputStream;

/**
 *	Container of the results fragments, one tab for each election type
 */
public class ResultsFragment2 extends Fragment {

	/****************************************************************************************************************************
	 * Attributes
	 ****************************************************************************************************************************/
	Activity activity;
	Context context;

	Toolbar toolbar;
	TextView toolbarTitle, toolbarSubtitle;

    LinearLayout header;
    LinearLayout footer;
    RelativeLayout contentLayout;
    RelativeLayout viewContainer;
    LinearLayout linearContentLayout;

    ImageView totalButton;
    ImageView listButton;
    ImageView shareButton;
    ImageView graphButton;
    ImageView searchButton;
    
    TextView locationText;
    TextView locationAloneText;
    TextView sectionText;

	/**
	 * Election shown. Its title is read as a string of '0' and '1' characters indexed by type
	 * number minus one, and a null election or code -1 makes setupViews redirect to screen 7.
	 */
	ElectionSummary election;
	
	/**
	 * Config loaded from file in setupViews. It supplies the election order and the analytics flag
	 * and key, and it is handed to the pager adapter and to every tracker event.
	 */
	ResultData resultsData;
	
	boolean compactMode;
	
	/**
	 * Assigned only when the config's analytics flag is 1, otherwise null; the click listeners
	 * pass it to MainActivity.sendTrackerEvent in both cases.
	 */
	com.google.android.gms.b.i tracker;

	ViewPager viewPager;
	
	/**
	 * Names of the nine election types, indexed by type number minus one. Because they are static,
	 * each setupViews or loadTypeNames call replaces them for all instances.
	 */
	static CharSequence[] typeNames;

	/**
	 * Titles of the tabs shown, in page order. Each entry is the same object held in typeNames,
	 * which indexOfType depends on.
	 */
	static CharSequence [] visibleTypeNames;
	SparseArray fragments;
	ResultsPagerAdapter adapter;
	/**
	 * 1-based tab position of the type in AppState.selectedIndex, or -1 when that type has no tab.
	 */
	int selectedPosition = -1;
	SlidingTabLayout tabLayout;

	int defaultType;
	int defaultSection;

	/**
	 * Leaves election null, so setupViews takes the redirect branch when a MainActivity instance
	 * exists.
	 */
	public ResultsFragment2(){
		defaultType = 99;
		defaultSection = 999;
	}
	
	/**
	 * Maps a tab index to its 1-based type number by finding the same title object in typeNames,
	 * or returns -1 if none matches. For example, visibleTypeNames [typeNames[2], typeNames[0]]
	 * gives indexOfType(0) = 3 and indexOfType(1) = 1.
	 */
	public static int indexOfType( int index ){
		CharSequence title = visibleTypeNames[index];
		for (int i=0; i<typeNames.length; i++){
			// Compares references, not text; it matches because visibleTypeNames is filled with
			// elements taken from typeNames.
			if (typeNames[i]==title) return i+1;
		}
		return -1;		
	}
	
	/**
	 * Rebuilds typeNames from translations keyed by the election code, recomputes the visible
	 * titles the same way setupViews does, and pushes them to the tab strip. Any exception, such
	 * as an order digit past the end of the title, skips setTabTitles, and the method must run
	 * after tabLayout is set.
	 */
	public void loadTypeNames(){
		try
		{
			typeNames = new CharSequence[]{ 
					AppState.translations.translate("es", "tipo_eleccion_presidente", "" + this.election.getCode()), 
					AppState.translations.translate("es", "tipo_eleccion_senador_nacional", "" + this.election.getCode()), 
					AppState.translations.translate("es", "tipo_eleccion_diputado_nacional", "" + this.election.getCode()),
					AppState.translations.translate("es", "tipo_eleccion_gobernador", "" + this.election.getCode()),
					AppState.translations.translate("es", "tipo_eleccion_senador_provincial", "" + this.election.getCode()),
					AppState.translations.translate("es", "tipo_eleccion_diputado_provincial", "" + this.election.getCode()),
					AppState.translations.translate("es", "tipo_eleccion_concejales", "" + this.election.getCode()),
					AppState.translations.translate("es", "tipo_eleccion_mercosur_nacional", "" + this.election.getCode()),
					AppState.translations.translate("es", "tipo_eleccion_mercosur_provincial", "" + this.election.getCode())
					};

			// One slot per non-'0' character of the title: title "1010" reduces to "11", so two
			// tabs.
			visibleTypeNames = new CharSequence [ this.election.getTitle().replace("0", "").length() ];
			int pos = 0;
			for (int i=0; i<resultsData.getElectionOrder().length(); i++){
				// Each order character is a 1-based type digit; order "31" with title "1010"
				// yields typeNames[2] then typeNames[0].
				int j = Character.getNumericValue( resultsData.getElectionOrder().charAt(i) ) - 1;
				if (this.election.getTitle().charAt(j)=='1'){					
					visibleTypeNames[pos] = typeNames[ Character.getNumericValue( resultsData.getElectionOrder().charAt(i) ) - 1 ];
					pos++;
				}				
			}
			tabLayout.setTabTitles( visibleTypeNames );
		}
		catch ( Exception e){}
	}
	
	/**
	 *	Main constructor
	 */
	public ResultsFragment2( ElectionSummary election, boolean compact ){
		this.election = election;
		this.compactMode = compact;
	}

	/**
	 *	Sizes the footer for the current orientation and screen size
	 */
    public void updateFooterHeight( Configuration newConfig ){
    	
        // Screen height in pixels comes from getSize on API 13 and later and from the older
        // getHeight before that.
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        int height = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
        	display.getSize(size);
        	height = size.y;
        }
        else height = display.getHeight();
        
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Footer share of the screen height is 0.084 on large screens, 0.064 on xlarge and
			// 0.110 otherwise. A normal screen 1920 pixels high gets (int)(1920 * 0.110) = 211
			// pixels.
			double percentF = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)?0.084:
				((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)?0.064:0.110;
				
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				    RelativeLayout.LayoutParams.MATCH_PARENT, 
				    (int) (height * percentF));
			// Keeps the footer pinned to the bottom of its RelativeLayout parent, since the new
			// params replace any rules from the layout file.
			param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			footer.setLayoutParams(param);


		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
			Log.v("", "Results Fragment Orientation Landscape");
			
	        if ((getResources().getConfiguration().screenLayout &
	                Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_LARGE
	                && (getResources().getConfiguration().screenLayout &
	                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
		        
	        }
		}
	}
	
	/**
	 * Builds the whole screen into container in this order: toolbar, type names, config,
	 * analytics, tab list, pager, headers and buttons. The tab list must exist before the pager
	 * adapter is created, because its length fixes the page count.
	 */
	public void setupViews(LayoutInflater inflater, ViewGroup container){
		container.removeAllViewsInLayout();
		// Inflating with a root attaches the layout and returns container itself, so the
		// findViewById calls below search the inflated tree.
		View root = inflater.inflate(R.layout.results_fragment22n, container);
	    context = getActivity();
	    activity = getActivity();
	    
	    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(context.getResources().getString(R.string.app_header_title_resultados));
	    
	    // Any failure in the toolbar setup is only logged, and setup goes on.
	    try{
	    	toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
			// center the toolbar's image buttons vertically
            for(int i=0; i<toolbar.getChildCount(); i++)
				if (toolbar.getChildAt(i) instanceof ImageButton) {
					// Each ImageButton child of the toolbar gets CENTER_VERTICAL gravity; its
					// existing Toolbar.LayoutParams object is changed in place.
					Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams)toolbar.getChildAt(i).getLayoutParams();
					layoutParams.gravity = Gravity.CENTER_VERTICAL;
				}

			toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
			toolbarSubtitle = (TextView) toolbar.findViewById(R.id.toolbar_subtitle);
			toolbarSubtitle.setVisibility(View.VISIBLE);
			toolbarTitle.setText(R.string.app_header_title_resultados);
			toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			toolbarTitle.setTypeface(AppUtils.loadRegularFont( context ));
			toolbarTitle.setVisibility(View.VISIBLE);
			ImageView toolbarLogo = (ImageView) toolbar.findViewById(R.id.toolbar_icon);
			toolbarLogo.setVisibility(View.VISIBLE);
			
	        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
	    }
	    catch(Exception e){
			e.printStackTrace();
	    }
	    
        // Resource names used while building the tabs; loadTypeNames at the end replaces them with
        // translated ones.
        typeNames = new CharSequence[]{ context.getResources().getString(R.string.tipo_eleccion_presidente), 
				context.getResources().getString(R.string.tipo_eleccion_senador_nacional), 
				context.getResources().getString(R.string.tipo_eleccion_diputado_nacional), 
				context.getResources().getString(R.string.tipo_eleccion_gobernador),
				context.getResources().getString(R.string.tipo_eleccion_senador_provincial), 
				context.getResources().getString(R.string.tipo_eleccion_diputado_provincial),
				context.getResources().getString(R.string.tipo_eleccion_concejales), 
				context.getResources().getString(R.string.tipo_eleccion_mercosur_nacional), 
				context.getResources().getString(R.string.tipo_eleccion_mercosur_provincial)};

		this.resultsData = (new FileConfigLoader(getActivity())).loadConfig();
		
		// Without a usable election, control passes to MainActivity's screen 7, and setup returns
		// before the pager, tabs and buttons are assigned. When no MainActivity instance exists,
		// it only logs and continues.
		if ( this.election == null || this.election.getCode() == -1 ){
			MainActivity mainActivity = MainActivity.getCurrentInstance();
			if (mainActivity!=null){
				mainActivity.selectScreen( 7, AppState.selectedAmbit, true, false, true, true);
				return;
			}
			Log.v("", "Instance was null");
		}
		
		try {
            // Analytics runs only when the config flag is 1; an exception while getting the
            // tracker is logged and setup continues.
            if (resultsData.getAnalyticsFlag()==1){
				tracker =
						((EleccionesApplication) getActivity().getApplication()).getTracker(TrackerId.APP_TRACKER, resultsData.getAnalyticsKey() );
		    	// Send a screen view.
				tracker.a("RESULTS_VIEW");
            }
		} catch (Exception e){
			e.printStackTrace();
		}
		
		// Same visible-title build as loadTypeNames, but guarded against order digits beyond the
		// title's length and against overflowing the array. It also locates the preselected tab.
		this.visibleTypeNames = new CharSequence [ this.election.getTitle().replace("0", "").length() ];
		int pos = 0;

		this.selectedPosition = -1;
		boolean forcePresident = false;
		
		for (int i=0; i<resultsData.getElectionOrder().length(); i++){
			
			int j = Character.getNumericValue( resultsData.getElectionOrder().charAt(i) ) - 1;
			
			if ( this.election.getTitle().length() > j && this.election.getTitle().charAt(j)=='1'){	
				if (j==0) forcePresident = true;
				if (pos>=0 && pos < visibleTypeNames.length) {
					visibleTypeNames[pos] = typeNames[ Character.getNumericValue( resultsData.getElectionOrder().charAt(i) ) - 1 ];
					pos++;
				}
				// pos has already been advanced, so selectedPosition is 1-based. With order "31",
				// title "1010" and AppState.selectedIndex 1, the type matches at the second tab
				// and selectedPosition becomes 2.
				if ( (AppState.selectedIndex-1) == j ){
					this.selectedPosition = pos;
				}
			}				
    	}
		if (this.election.getCode()==99 && forcePresident==true
				&& AppState.autoUpdateEnabled == false && compactMode==false){
		}
		
		this.header = (LinearLayout) root.findViewById(R.id.header);
		this.footer = (LinearLayout) root.findViewById(R.id.footer);
		this.contentLayout = (RelativeLayout) root.findViewById(R.id.layoutContent);
		this.viewContainer = (RelativeLayout) root.findViewById(R.id.viewContainer);
		this.linearContentLayout = (LinearLayout) root.findViewById(R.id.layoutLinearContent);


	    updateFooterHeight( activity.getResources().getConfiguration() );
	    	
		viewPager = (ViewPager) root.findViewById(R.id.viewpager);
	
		// Assigning ViewPager View and setting the adapter
		viewPager.setAdapter(new ResultsPagerAdapter(((AppCompatActivity) activity).getSupportFragmentManager(), 
				visibleTypeNames, visibleTypeNames.length, 
				context, this.election, this, resultsData, compactMode ) );

		// An offscreen limit equal to the tab count makes the pager keep every page rather than
		// destroying distant ones during swipes.
		viewPager.setOffscreenPageLimit(visibleTypeNames.length);
		// Opens the preselected tab when selectedPosition is in 1 to tab count, so 2 opens page 1;
		// -1 or an out-of-range value falls back to page 0. AppState.selectedPage records the
		// choice.
		if ( (selectedPosition - 1) < visibleTypeNames.length && selectedPosition > 0) {
			viewPager.setCurrentItem(selectedPosition - 1);
			AppState.selectedPage = selectedPosition - 1;
		} else {
			viewPager.setCurrentItem(0);
			AppState.selectedPage = 0;
		}
		
		// Assiging the Sliding Tab Layout View
		tabLayout = (SlidingTabLayout) root.findViewById(R.id.sliding_tabs);
		tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.actionbartabselector25o));

		// To make the Tabs Fixed set this true, This makes the tabs Space Evenly in Available width
		tabLayout.setDistributeEvenly(false);

		// Setting the ViewPager For the SlidingTabsLayout
		tabLayout.setViewPager(viewPager);
		
        locationText = (TextView)root.findViewById(R.id.textViewLocation);
        locationAloneText = (TextView)root.findViewById(R.id.textViewLocationAlone);
        locationText.setText(this.election.getName());
        locationText.setTypeface( AppUtils.loadBoldFont(context) );
        locationAloneText.setText(this.election.getName());
        locationAloneText.setTypeface( AppUtils.loadBoldFont(context) );
        sectionText = (TextView)root.findViewById(R.id.textViewSection);
        // Section code 999 shows only the standalone location line. Any other code shows the
        // location plus a section name that AmbitLoader looks up from the election code.
        if (this.election.getSectionCode()==999){
        	locationText.setVisibility(View.GONE);
        	sectionText.setVisibility(View.GONE);
            locationAloneText.setVisibility(View.VISIBLE);
        } else {
            String sectionTextValue = AmbitLoader.loadName(this.election.getCode(), context);
            sectionText.setText(sectionTextValue);
            sectionText.setTypeface( AppUtils.loadLightFont(context) );
            sectionText.setVisibility(View.VISIBLE);
            locationText.setVisibility(View.VISIBLE);
            locationAloneText.setVisibility(View.GONE);
        }
        
        // Every listener gets this fragment and reads its views, election, data and tracker
        // directly.
        graphButton = (ImageView)root.findViewById(R.id.buttonGResults);
        graphButton.setOnClickListener( new GraphClickListener(this) );
        
        totalButton = (ImageView)root.findViewById(R.id.buttonTotal);
        totalButton.setOnClickListener( new TotalClickListener2(this) );
        
        listButton = (ImageView)root.findViewById(R.id.buttonList);
        listButton.setOnClickListener( new ListClickListener2(this) );

        shareButton = (ImageView)root.findViewById(R.id.buttonShare);
        shareButton.setOnClickListener( new ShareClickListener2(this) );

        searchButton = (ImageView)root.findViewById(R.id.buttonSearch);
        searchButton.setOnClickListener( new SearchClickListener2(this) );
        
        // Icons are restored from the AppState flags, so a previously chosen mode survives
        // recreation of this fragment.
        if (AppState.totalInactive){
        	totalButton.setImageResource(R.drawable.total_inactive25o);
        } else {
        	totalButton.setImageResource(R.drawable.total_active25o);
        }
        if (AppState.detailInactive){
        	listButton.setImageResource(R.drawable.detail_inactive25o);
        } else {        	
        	listButton.setImageResource(R.drawable.detail_active25o);
        }
        if (AppState.graphInactive){
        	graphButton.setImageResource(R.drawable.g_results_inactive22n_new);
        } else {
        	graphButton.setImageResource(R.drawable.g_results_active22n_new);
        }
        
		// Runs last because it writes tab titles through tabLayout, which is only assigned above.
		loadTypeNames();
		
	}
	
	/**
	 * Replaces the stored config only with non-null data; null keeps the current one.
	 */
	public void setResultsData(ResultData newData){
		Log.v("", "Show graph");
		if (newData!=null){
			this.resultsData = newData;
		} else {
			newData = this.resultsData;
		}
	}
	
	/**
	 * Null checks allow a call before setupViews has found these views, or after it returned
	 * early.
	 */
	public void setLocationText(String text){
		if (locationText!=null) locationText.setText(text);
		if (locationAloneText!=null) locationAloneText.setText(text);
	}

	/**
	 * Hides the list button, shows the graph button and reconciles icons and flags with the
	 * current mode.
	 */
	public void refreshButtons( String locationName , ElectionSummary election, ResultsDetailFragment3 resultCurrentFragment ){
		
		listButton.setVisibility(View.GONE);
		
		graphButton.setVisibility(View.VISIBLE);
		this.listButton.setImageResource(R.drawable.detail_inactive25o);
		this.graphButton.setImageResource(R.drawable.g_results_active22n_new);
		
		// detail view selected
		if ( this.isListView()==false && this.isSingleTypeView()==true ){
			
        	// Reached when list mode is on (detailInactive false) and total is off, with the list
        	// button now hidden. The current page switches to group results and the flags move to
        	// graph mode.
        	resultCurrentFragment.showGroupResults();
        	AppState.detailInactive = true;
			AppState.graphInactive = false;

		}
		// total view selected
		else if ( this.isSingleTypeView()==false ){
			
			// In total mode, neither the list nor the graph icon is shown active.
			this.listButton.setImageResource(R.drawable.detail_inactive25o);
			this.graphButton.setImageResource(R.drawable.g_results_inactive22n_new);
		}
		// single view selected
		else if ( this.isSingleTypeView()==true ){
			
			// The remaining case, with total and list both off, only marks the total icon
			// inactive.
			this.totalButton.setImageResource(R.drawable.total_inactive25o);

		}

	}
	
	/**
	 * Passes newData to each registered page that is visible; pages not visible keep their old
	 * status. Any exception is logged and ends the loop.
	 */
	public void updateVisibleFragments(ResultData newData){
		
		try
		{
			adapter = (ResultsPagerAdapter) viewPager.getAdapter();
			fragments = adapter.getFragments();
			Log.v("", "update config with total fragments " + fragments.size());
			for (int i=0; i<fragments.size(); i++){
				// We receive the fragment registered from the position i
				ResultsDetailFragment3 fragment = (ResultsDetailFragment3) fragments.valueAt(i);
				Log.v("", "fragment visible is " + fragment.isVisible());
				
				// Pass the new data to each visible fragment
	        	if (fragment!=null && fragment.isVisible() == true){
					fragment.setStatus(newData);
				}
			}

		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	
	/**
	 * Draws the window's root view into a bitmap and writes it as JPEG quality 50 to
	 * tmp_capture.jpg in app-private files, replacing any previous capture. Returns false on any
	 * exception.
	 */
	public boolean captureScreen() {

		boolean result = true;
		try
        {
		    File file = new File(context.getFilesDir(), "tmp_capture.jpg");
		    if (file.exists()) file.delete();
			
		    View rootView = activity.getWindow().getDecorView().getRootView();

		    rootView.setDrawingCacheEnabled(true);
		    Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());

		    rootView.setDrawingCacheEnabled(false);
		    
	        OutputStream fout = context.openFileOutput("tmp_capture.jpg", Context.MODE_PRIVATE);
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fout);
	        fout.flush();
	        fout.close();
			// Frees the bitmap's pixels once the JPEG is written; the bitmap is not used
			// afterwards.
			bitmap.recycle();
        }
        catch(Exception e)
        {
			e.printStackTrace();
        	result = false;
        }
		return result;
	}

	
	/**
	 * True when total mode is off, that is, AppState.totalInactive.
	 */
	public boolean isSingleTypeView(){
		return AppState.totalInactive;
	}

	/**
	 * Returns detailInactive, so it is true when list mode is not selected.
	 */
	public boolean isListView(){
		return AppState.detailInactive;
	}

	/**
	 * Returns graphInactive, so it is true when graph mode is not selected.
	 */
	public boolean isTotalView(){
		return AppState.graphInactive;
	}
	
	/**
	 * Asks only the page at the pager's current item to auto-update; a missing page or any failure
	 * is logged.
	 */
	public void autoUpdateCurrentFragment(){
		try
		{
			adapter = (ResultsPagerAdapter) viewPager.getAdapter();
			ResultsDetailFragment3 fragment = (ResultsDetailFragment3) adapter.getFragment(viewPager.getCurrentItem());
			
			Log.v("", "autoupdateResults in results fragment");
			fragment.autoUpdateResults();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	/**
	 * Calls refreshInfo on every registered page, visible or not.
	 */
	public void autoUpdateAllFragments(){
		try
		{
			adapter = (ResultsPagerAdapter) viewPager.getAdapter();
			fragments = adapter.getFragments();
			Log.v("", "autoUpdateAllResults with total fragments " + fragments.size());
			for (int i=0; i<fragments.size(); i++){
				// We receive the fragment registered from the position i
				ResultsDetailFragment3 fragment = (ResultsDetailFragment3) fragments.valueAt(i);
				Log.v("", "fragment visible is " + fragment.isVisible());
				
	        	if (fragment!=null){
	        		// Each page's failure is swallowed separately, so one bad page does not stop
	        		// the rest.
	        		try {
						Log.v("", "autoupdateBackground in results fragment");
						fragment.refreshInfo();
	        		} catch (Exception e){
	        		}
				}
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	
	/**
	 * Removes all registered pages from the activity's fragment manager in one transaction; it is
	 * called from onDetach.
	 */
	public void recycleFragments(){
		Log.v("", "Recycle in ResultFragment");
		try
		{
			adapter = (ResultsPagerAdapter) viewPager.getAdapter();
			fragments = adapter.getFragments();
			Log.v("", "Recycle Fragments registered: " + fragments.size());
			FragmentTransaction ft = ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction();
			// Recycle know fragments registered	
			for (int i=0; i<fragments.size(); i++){
				Fragment fragment = (Fragment) fragments.valueAt(i);
				
				if (fragment!=null){
					Log.v("", "Recycle Remove in ResultFragment");
					ft.remove( fragment );
					System.gc();
				}
			}			
			
			// commitAllowingStateLoss is needed because this can run after the activity has saved
			// its state, when a plain commit throws IllegalStateException.
			ft.commitAllowingStateLoss();

		}
		catch(Exception e )
		{			
			e.printStackTrace();
		}
	}
	
	public void updateCurrentFragment(){
		try
		{
			adapter = (ResultsPagerAdapter) viewPager.getAdapter();
			ResultsDetailFragment3 fragment = (ResultsDetailFragment3) adapter.getFragment(viewPager.getCurrentItem());
			
			Log.v("", "autoupdateResults in results fragment");
			fragment.reload();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Applies one mode to every visible page, with precedence total, then list, then graph.
	 * totalInactive false gives showTotalInfo; otherwise detailInactive false gives
	 * showPartialInfo; otherwise graphInactive false gives showGroupResults. With all three flags
	 * true, no page is changed.
	 */
	public void applyViewConfig(){
		
		try
		{
			adapter = (ResultsPagerAdapter) viewPager.getAdapter();
			fragments = adapter.getFragments();
			Log.v("", "update config with total fragments " + fragments.size());
			for (int i=0; i<fragments.size(); i++){
				// We receive the fragment registered from the position i
				ResultsDetailFragment3 fragment = (ResultsDetailFragment3) fragments.valueAt(i);
				Log.v("", "fragment visible is " + fragment.isVisible());
				
				// Apply the selected view mode to each visible fragment
	        	if (fragment!=null && fragment.isVisible() == true){
	        		if ( AppState.totalInactive == false ){

	        			fragment.showTotalInfo();

	        		} else {
	        			if ( AppState.detailInactive == false ){

	        				fragment.showPartialInfo();

	        			} else {
	        				if ( AppState.graphInactive == false ){
	        					fragment.showGroupResults();
	        				}
	        			}
	        		}
	        	}
			}

		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView( LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState ){
		// Content goes into a fresh FrameLayout rather than the supplied container; setupViews
		// clears it and inflates into it.
		final ViewGroup v = new FrameLayout(getActivity());
		Log.v("", "onCreate ResultsFragment");
        // no saved state: set up the view hierarchy
        if ( savedInstanceState == null ) {
        	// Runs only without saved state; on restore, an empty FrameLayout is returned.
        	setupViews(inflater, v);

        }
		return v;
	}


	/**
	 * Detaching removes the pager's pages so they are not left in the activity's fragment manager.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		Log.v("", "ResultFragment onDetach");
		this.recycleFragments();
	}
}
