/*
 * Builds the results screen: setupViews loads the asset config into graphData, resolves the
 * election, fills a ViewPager with one DetailsPagerAdapter page per election type enabled in the
 * election's title string, ordered by the config's election order, and wires the footer buttons to
 * the listener classes. The AppState flags totalShown, listShown and graphShown are shared with
 * those listeners; each listener sets exactly one of them to false, which marks the selected mode,
 * and updateFragmentsConfig pushes that mode to each visible page. Other methods reach the pages
 * through the adapter's registered fragments to refresh data, and onDetach removes them all.
 * setupViews must run first, since the other methods read the views, pager and graphData it
 * assigns.
 */
package gov.dalsarex.elecciones2015.results;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import gov.dalsarex.elecciones2015.adapter2.DetailsPagerAdapter;
import gov.dalsarex.elecciones2015.loader.AssetConfigLoader;
import gov.dalsarex.elecciones2015.data.AssetDetailLoader;
import gov.dalsarex.elecciones2015.data.DefaultAmbitLoader;
import gov.dalsarex.elecciones2015.data.SummaryAssetImporter;
import gov.dalsarex.elecciones2015.entity.ElectionSummary;
import gov.dalsarex.elecciones2015.model.ResultData;
import gov.dalsarex.elecciones2015.util.AppState;
import gov.dalsarex.elecciones2015.util.AppUtils;
import gov.dalsarex.elecciones2015.view.SlidingTabLayout;

import java.io.File;
import java.io.OutputStream;

/**
 * Results screen with one tab per election type
 */


public class ResultsFragment3 extends Fragment {

    /**
     * Fallback ids passed to DefaultAmbitLoader.loadResult when no election is given; the
     * no-argument constructor sets them to 99 and 999.
     */
    int defaultElectionId;
    int defaultLocationId;
    /**
     * Shared by all instances and read by the static findTypeIndex: typeLabels holds the nine type
     * labels where index i is type number i+1, and selectedTypeLabels holds the tab labels in
     * display order, copied by reference from typeLabels.
     */
    static CharSequence[] selectedTypeLabels;
    static CharSequence[] typeLabels;


    Toolbar toolbar;
    TextView toolbarTitle;
    TextView toolbarSubtitle;
    ViewPager viewPager;

    SparseArray fragments;
    DetailsPagerAdapter pagerAdapter;



    Context context;
    Activity activity;

    SlidingTabLayout slidingTabs;


    LinearLayout headerLayout;
    LinearLayout footerLayout;
    RelativeLayout contentLayout;
    LinearLayout linearContentLayout;
    RelativeLayout viewContainer;

    ImageView totalButton;
    ImageView listButton;
    ImageView shareButton;
    ImageView graphButton;
    ImageView searchButton;


    TextView locationText;
    TextView locationAloneText;
    TextView sectionText;


    /**
     * graphData is the asset config: it supplies the election order string and the analytics flag
     * and key, and it is handed to the pager adapter and to every tracker event.
     */
    ElectionSummary election;
    ResultData graphData;

    /**
     * Stays null unless the config's analytics flag equals 1, and the click listeners pass it to
     * sendTrackerEvent as it is.
     */
    com.google.android.gms.b.i tracker;


    /**
     * 1-based tab position of the type matching AppState.selectedElectionIndex, or -1 when none
     * matches; setupViews turns it into the initial pager page.
     */
    int selectedPosition = -1;
    boolean restored;


    public ResultsFragment3() {
        defaultElectionId = 99;
        defaultLocationId = 999;
    }

    /**
     * Leaves defaultElectionId and defaultLocationId at 0, so the null-election fallback in
     * setupViews would load ids 0 and 0 for an instance built here.
     */
    public ResultsFragment3(ElectionSummary newElection, boolean isRestored) {
        this.election = newElection;
        restored = isRestored;
    }


    /**
     * Maps a tab position to its 1-based type number by looking up the tab's label in typeLabels
     * with ==, which only matches because selectedTypeLabels holds the same objects, so both
     * arrays must come from the same build. Example: tabs [typeLabels[3], typeLabels[1]] give
     * findTypeIndex(0) = 4. Returns -1 when nothing matches and throws when selectedIndex is
     * outside the tab array.
     */
    public static int findTypeIndex(int selectedIndex) {
        //Find type index with label on spinner depending on the election order config
        int index = -1;
        CharSequence label = selectedTypeLabels[selectedIndex];
        for (int i=0; i<typeLabels.length; i++) {
            if (typeLabels[i]==label) {
                index = i+1;
                break;
            }
        }
        return index;
    }




    /**
     * Rebuilds both label arrays with strings translated for the election's code and retitles the
     * tabs, using the same title and order filter as setupViews. It needs election, graphData and
     * slidingTabs set, so setupViews calls it last. Any exception, such as a repeated order digit
     * overflowing selectedTypeLabels, is swallowed and leaves the tab titles as they were.
     */
    public void loadTypeLabels() {

        int count = 0;
        try {
            //Translate labels for the current election code
            typeLabels = new CharSequence[]{
                    AppState.translations.translate("es", "tipo_eleccion_presidente", ""+election.getCode()),
                    AppState.translations.translate("es", "tipo_eleccion_senador_nacional", ""+election.getCode()),
                    AppState.translations.translate("es", "tipo_eleccion_diputado_nacional",""+election.getCode()),
                    AppState.translations.translate("es", "tipo_eleccion_gobernador", ""+election.getCode()),
                    AppState.translations.translate("es", "tipo_eleccion_senador_provincial", ""+election.getCode()),
                    AppState.translations.translate("es", "tipo_eleccion_diputado_provincial", ""+election.getCode()),
                    AppState.translations.translate("es", "tipo_eleccion_concejales", ""+election.getCode()),
                    AppState.translations.translate("es", "tipo_eleccion_mercosur_nacional", ""+election.getCode()),
                    AppState.translations.translate("es", "tipo_eleccion_mercosur_provincial", ""+election.getCode())};

            // One slot per title character that is not '0'; title character i being '1' enables
            // type i+1.
            selectedTypeLabels = new CharSequence[election.getTitle().replace("0","").length()];
            for (int i=0; i<graphData.getElectionOrder().length(); i++) {
                // An order digit d selects type d, that is title character and typeLabels index
                // d-1.
                int index = Character.getNumericValue(graphData.getElectionOrder().charAt(i))-1;
                if (index < election.getTitle().length() && election.getTitle().charAt(index) == '1') {
                    selectedTypeLabels[count] = typeLabels[Character.getNumericValue(graphData.getElectionOrder().charAt(i))-1];
                    count++;
                }
            }
            slidingTabs.setTabTitles(selectedTypeLabels);


        } catch (Exception e) {}
    }


    

    /**
     * Sizes the footer as a fraction of the display height, taking the orientation from newConfig
     * but the screen size class from the current resources.
     */
    public void adjustFooterHeight(Configuration newConfig) {
        android.view.Display display = activity.getWindowManager().getDefaultDisplay();
        int height;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            height = size.y;
        } else {
            height = display.getHeight();  // deprecated
        }
        // Portrait: large screens use 0.084, xlarge 0.064 and every other size 0.11; a 1920 px
        // tall normal screen gets (int)(1920*0.11) = 211 px.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            //Compute heights of layout and set footer to specific height

            double largeRatio = 0.084;
            double xlargeRatio = 0.064;
            double xxlargeRatio = 0.11;
            double currentRatio = 0.11;
            if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                currentRatio = largeRatio;
            } else  if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                currentRatio = xlargeRatio;
            } else {
                currentRatio = xxlargeRatio;
            }

            int layoutHeight = (int) (height*currentRatio);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, layoutHeight);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            footerLayout.setLayoutParams(lp);


        } else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.v("", "Results Fragment Orientation Landscape");
            // Landscape: only large and xlarge screens get a footer of 10% of the height; other
            // sizes keep their current layout params.
            if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(height*0.1));
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                footerLayout.setLayoutParams(lp);

            } else  if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(height*0.1));
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                footerLayout.setLayoutParams(lp);
            }
        }
    }


    /**
     * Inflates the results layout into container and sets up toolbar, labels, config, pager, tabs,
     * location texts and buttons, in an order where later steps read earlier results. It returns
     * early, before the layout views are found, when the election is missing or has code -1 and a
     * MainActivity instance exists.
     */
    public void setupViews(LayoutInflater inflater, ViewGroup container) {
        container.removeAllViewsInLayout();

        // Inflating with container as root attaches the layout to it, so findViewById on the
        // returned view searches the whole layout.
        View view = inflater.inflate(R.layout.results_fragment25o, container);

        context = getActivity();
        activity = getActivity();


        //Setup actionbar
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(context.getResources().getString(R.string.app_header_title_resultados));

        // Toolbar failures are only printed, so the rest of the screen still builds if these views
        // are absent.
        try {
            toolbar =  (Toolbar) activity.findViewById (R.id.toolbar);
            // Vertically centers each ImageButton child of the toolbar by editing its layout
            // params in place.
            for (int i=0; i<toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) {
                    Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) toolbar.getChildAt(i).getLayoutParams();
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                }
            }


            toolbarTitle = (TextView)toolbar.findViewById(R.id.toolbar_title);
            toolbarSubtitle = (TextView)toolbar.findViewById(R.id.toolbar_subtitle);
            toolbarSubtitle.setVisibility(View.VISIBLE);

            toolbarTitle.setText(R.string.app_header_title_resultados);
            toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            Typeface faceRegularTitleFont = AppUtils.loadRegularFont(context);
            toolbarTitle.setTypeface(faceRegularTitleFont);
            toolbarTitle.setVisibility(View.VISIBLE);

            ImageView iconView = (ImageView) toolbar.findViewById(R.id.toolbar_icon);
            iconView.setVisibility(View.VISIBLE);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        } catch (Exception exc) {
            exc.printStackTrace();
        }



        // Resource labels in type order 1 to 9; the tab loop below copies from them and
        // loadTypeLabels later replaces them with translated ones.
        typeLabels = new CharSequence[]{context.getResources().getString(R.string.tipo_eleccion_presidente),
                context.getResources().getString(R.string.tipo_eleccion_senador_nacional),
                context.getResources().getString(R.string.tipo_eleccion_diputado_nacional),
                context.getResources().getString(R.string.tipo_eleccion_gobernador),
                context.getResources().getString(R.string.tipo_eleccion_senador_provincial),
                context.getResources().getString(R.string.tipo_eleccion_diputado_provincial),
                context.getResources().getString(R.string.tipo_eleccion_concejales),
                context.getResources().getString(R.string.tipo_eleccion_mercosur_nacional),
                context.getResources().getString(R.string.tipo_eleccion_mercosur_provincial)};



        //Load config specified in assets file
        AssetConfigLoader configLoader = new AssetConfigLoader(getActivity());
        // Loaded before the election check because the tab loop, analytics check, pager adapter
        // and listeners all read graphData.
        graphData = configLoader.loadConfig();



        // With no usable election, hands control to MainActivity's screen 6 and returns, leaving
        // the pager, buttons and location views unassigned.
        if (election==null || election.getCode()==-1) {
            MainActivity currentInstance = MainActivity.getCurrentInstance();
            if (currentInstance!=null) {
                currentInstance.selectScreen(6, AppState.selectedAmbit, true, false, true, true);
                return;
            } else {Log.v("", "Instance was null");}
        }

        // Reached when election is null and no MainActivity instance exists: the election is
        // loaded from the fallback ids.
        if (election==null) {
            election = DefaultAmbitLoader.loadResult(defaultElectionId, defaultLocationId, context);
        }


        //Loading data contents in memory
        AssetDetailLoader.loadDetailFile(context, election.getCode());
        SummaryAssetImporter.loadSummaryAsset(context, election.getCode());



        //Track google analytics event
        //Track screen view on Google Analytics
        try {
            // tracker is only created when the analytics flag is 1; any failure is printed and
            // leaves tracker as it was.
            if (graphData.getAnalyticsFlag()==1) {
                tracker = ((EleccionesApplication)getActivity().getApplication()).getTracker(TrackerId.APP_TRACKER, graphData.getAnalyticsKey());
                tracker.a("RESULTS_VIEW");
            }
        }catch (Exception e) {e.printStackTrace();}




        //Establish the availables election types in tabs depending on config

        int posCount = 0;

        // The array size is the count of non-'0' title chars, but it is filled by election order.
        // Slots past what the election order covers stay null.
        selectedTypeLabels = new CharSequence[election.getTitle().replace("0","").length()];

        boolean includesPresident = false;
        selectedPosition=-1; //Determinar a partir de la seleccion en electionfragment

        // Walks the election order and keeps, in that order, each type whose title character is
        // '1'. Example: title "0101" and order "4231" give tabs for types 4 and 2; with
        // AppState.selectedElectionIndex 2 the match comes after posCount reaches 2, so
        // selectedPosition is 2 and page 1 is shown.
        for (int i=0; i<graphData.getElectionOrder().length(); i++) {
            int index = Character.getNumericValue(graphData.getElectionOrder().charAt(i))-1;
            // The length check skips election order digits that point past the title, unlike
            // loadTypeLabels.
            if (election.getTitle().length()>index && election.getTitle().charAt(index) == '1') {

                //Check if title includes president section
                if (index==0) {
                    includesPresident = true;
                }

                // The bound check stops writing once every slot is filled, so a repeated order
                // digit cannot overflow the array here.
                if (posCount>=0 && posCount<selectedTypeLabels.length) {
                    selectedTypeLabels[posCount] = typeLabels[Character.getNumericValue(graphData.getElectionOrder().charAt(i))-1];
                    posCount++;
                }


                // Compared after posCount has advanced, so selectedPosition is 1-based; if the
                // slot write was skipped it repeats the last filled position.
                if (AppState.selectedElectionIndex-1==index) {
                    selectedPosition = posCount;
                }
            }
        }


        if (election.getCode()==99 && includesPresident && !AppState.resultsLoaded && !restored) {
        }

        headerLayout = (LinearLayout)view.findViewById(R.id.header);
        footerLayout = (LinearLayout)view.findViewById(R.id.footer);
        contentLayout =(RelativeLayout)view.findViewById(R.id.layoutContent);
        viewContainer =(RelativeLayout)view.findViewById(R.id.viewContainer);
        linearContentLayout =(LinearLayout)view.findViewById(R.id.layoutLinearContent);


    	//Adjust button bar height
    	Configuration newConfig = activity.getResources().getConfiguration();
    	// Needs footerLayout, which was found just above.
    	adjustFooterHeight(newConfig);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The adapter gets one page per tab label; an offscreen limit equal to the tab count keeps
        // every page created instead of destroying pages scrolled away.
        viewPager.setAdapter(new DetailsPagerAdapter(((AppCompatActivity) activity).getSupportFragmentManager(), selectedTypeLabels, selectedTypeLabels.length, context, election, this, graphData, restored));
        viewPager.setOffscreenPageLimit(selectedTypeLabels.length);

        
        //Select default page
        if (selectedPosition-1<selectedTypeLabels.length && selectedPosition>0) { //Suponemos que 0 es el presidencial
            // selectedPosition is 1-based, hence page selectedPosition-1;
            // AppState.currentResultsPage records the page chosen in either branch.
            viewPager.setCurrentItem(selectedPosition-1);
            AppState.currentResultsPage = selectedPosition-1;
        } else {
            //If no position was set, set as current page the first page
            viewPager.setCurrentItem(0);
            AppState.currentResultsPage = 0;
        }



        
		// The tabs are bound after the pager has its adapter; loadTypeLabels retitles them at the
		// end of setupViews.
		slidingTabs = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        slidingTabs.setSelectedIndicatorColors(getResources().getColor(R.color.actionbartabselector25o));
		slidingTabs.setDistributeEvenly(false);
		slidingTabs.setViewPager(viewPager);


		locationText = (TextView) view.findViewById(R.id.textViewLocation);
        locationAloneText = (TextView) view.findViewById(R.id.textViewLocationAlone);
		
		locationText.setText(election.getName());
        Typeface faceBold = AppUtils.loadBoldFont(context);
        locationText.setTypeface(faceBold);

        locationAloneText.setText(election.getName());
        locationAloneText.setTypeface(AppUtils.loadBoldFont(context));
		
		sectionText = (TextView) view.findViewById(R.id.textViewSection);


	    //Show correct location textview
        if (election.getSectionCode()==999) {
            //Section for president totals
            sectionText.setVisibility(View.INVISIBLE);
            locationText.setVisibility(View.INVISIBLE);
            locationAloneText.setVisibility(View.VISIBLE);
        } else {
            // Other sections show the section name, looked up by election code, next to the
            // location name.
            String section = DefaultAmbitLoader.loadName(election.getCode(), context);
            sectionText.setText(section);
            Typeface faceLight = AppUtils.loadLightFont(context);
            sectionText.setTypeface(faceLight);

            sectionText.setVisibility(View.VISIBLE);
            locationText.setVisibility(View.VISIBLE);
            locationAloneText.setVisibility(View.INVISIBLE);
        }
		
		
		

    	
    	// Each listener keeps this fragment and reads its views, election, graphData and tracker
    	// at click time.
    	graphButton = (ImageView) view.findViewById(R.id.buttonGResults);
	    graphButton.setOnClickListener(new GraphClickListener2(this));

        
        totalButton = (ImageView) view.findViewById(R.id.buttonTotal);
        totalButton.setOnClickListener(new TotalClickListener3(this));
        
        listButton = (ImageView) view.findViewById(R.id.buttonList);
        listButton.setOnClickListener(new ListClickListener3(this));
          
        shareButton = (ImageView) view.findViewById(R.id.buttonShare);    
        shareButton.setOnClickListener(new ShareClickListener3(this));
        
        searchButton = (ImageView) view.findViewById(R.id.buttonSearch);
        searchButton.setOnClickListener(new SearchClickListener3(this));


        // Icons are restored from the shared flags; the false one marks the selected mode, with
        // graphShown false meaning list mode and listShown false meaning graph mode, which is why
        // those two flags set the other button's icon.
        if (AppState.totalShown) {
            totalButton.setImageResource(R.drawable.total_inactive25o);
        } else {
            totalButton.setImageResource(R.drawable.total_active25o);
        }

        if (AppState.graphShown) {
            listButton.setImageResource(R.drawable.detail_inactive25o);
        } else {
            listButton.setImageResource(R.drawable.detail_active25o);
        }

        if (AppState.listShown) {
            graphButton.setImageResource(R.drawable.g_results_inactive25o);
        } else {
            graphButton.setImageResource(R.drawable.g_results_active25o);
        }


        // Runs last because it needs slidingTabs, election and graphData assigned above.
        loadTypeLabels(); //Load type labels in tabs

        
    }



    /**
     * A non-null config replaces graphData; a null argument keeps the current graphData.
     */
    public void setGraphData(ResultData config) {	
		Log.v("", "Show graph");
		
		if (config!=null) {
			graphData = config;
		} else {
			config = graphData;
		}
	}

    /**
     * Null checks allow calls before setupViews has found the location views.
     */
    public void setLocationText(String newText) {
        if (locationText!=null) {
            locationText.setText(newText);
        }
        if (locationAloneText!=null) {
            locationAloneText.setText(newText);
        }
    }

    /**
     * Hides the list button and resets icons for an ambit change, then acts by mode: list mode
     * switches the given page and the flags to graph mode, total mode shows list and graph as
     * inactive, and graph mode marks total inactive.
     */
    public void updateTypeButtons(String newName, ElectionSummary newSummary, ResultsDetailFragment fragment) {

        listButton.setVisibility(View.GONE);
        graphButton.setVisibility(View.VISIBLE);

        listButton.setImageResource(R.drawable.detail_inactive25o);
        graphButton.setImageResource(R.drawable.g_results_active25o);

        //When changing ambit, we need to display the graph
        if (!isGraphShown() && isTotalShown()) {
            fragment.showGResultsInfo();
            AppState.graphShown = true;
            AppState.listShown = false;
        } else if (!isTotalShown()) {
            listButton.setImageResource(R.drawable.detail_inactive25o);
            graphButton.setImageResource(R.drawable.g_results_inactive25o);
        } else if (isTotalShown()) {
            totalButton.setImageResource(R.drawable.total_inactive25o);
        }

    }


    /**
     * Pushes newData through setState to each registered page that is currently visible; pages not
     * visible keep their old data. An exception is printed and ends the loop.
     */
    public void updateFragmentsGraph(ResultData newData) {
    	//Try to reuse registered fragment objects
        try {
            pagerAdapter = (DetailsPagerAdapter) viewPager.getAdapter();
            fragments = pagerAdapter.getFragments();

            Log.v("", "update config with total fragments " + fragments.size());
            for (int i=0; i<fragments.size(); i++) { //Check if fragment visible
                ResultsDetailFragment fragment = (ResultsDetailFragment) fragments.valueAt(i);
                Log.v("", "fragment visible is " + fragment.isVisible());
                if (fragment!=null && fragment.isVisible()) {
                    fragment.setState(newData);
                }
            }

        } catch (Exception e) {e.printStackTrace();}
    }


    /**
     * Writes the capture to app-private files as tmp_capture.jpg at JPEG quality 50. Returns false
     * on any exception.
     */
    public boolean captureScreenshot() {
        try {


            // Any previous capture is deleted first; openFileOutput writes the same name in the
            // same files directory.
            File imagePath = new File(context.getFilesDir(), "tmp_capture.jpg");
            if (imagePath.exists()) {
                imagePath.delete();
            }


            // Copies the whole window's drawing cache into a new bitmap so the cache can be
            // disabled again before compressing.
            View rootView = activity.getWindow().getDecorView().getRootView();
            rootView.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);
            OutputStream fos = context.openFileOutput("tmp_capture.jpg", Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.flush();
            fos.close();
            // Recycled once written, since the bitmap is not used after this.
            bitmap.recycle(); //Ensure image is freed
            return true;



        } catch (Exception e) {e.printStackTrace();return false;}
    }


    /**
     * The flags live in AppState, so the listeners and setupViews of a later instance see the same
     * mode.
     */
    public boolean isTotalShown() {
        return AppState.totalShown;
    }

    public boolean isGraphShown() {
        return AppState.graphShown;
    }

    public boolean isListShown() {
        return AppState.listShown;
    }






	/**
	 * Refreshes only the page at the current pager position, fetched from the adapter by index.
	 */
	public void autoUpdateResults() {
        try {
			pagerAdapter = (DetailsPagerAdapter) viewPager.getAdapter();
			ResultsDetailFragment fragment = (ResultsDetailFragment) pagerAdapter.getFragment(viewPager.getCurrentItem());
            Log.v("", "autoupdateResults in results fragment");
			fragment.autoUpdateResults();
        } catch (Exception e) {e.printStackTrace();}	
	}
	



	/**
	 * Reloads every registered page, visible or not; each reload sits in its own try so one
	 * failing page does not stop the rest.
	 */
	public void autoUpdateAllResults() {
		//Try to reuse registered fragment objects
        try {
			
			pagerAdapter = (DetailsPagerAdapter) viewPager.getAdapter();
			fragments = pagerAdapter.getFragments();

            Log.v("", "autoUpdateAllResults with total fragments " + fragments.size());
			for (int i=0; i<fragments.size(); i++) {
				ResultsDetailFragment fragment = (ResultsDetailFragment) fragments.valueAt(i);
                 Log.v("", "fragment visible is " + fragment.isVisible());
				if (fragment!=null) {
					try {Log.v("", "autoupdateBackground in results fragment");
					fragment.reloadResults();} catch (Exception e) {}
				}
			}

        } catch (Exception e) {e.printStackTrace();}
	}
	


    /**
     * Removes all registered pages from the activity's fragment manager in one transaction.
     */
    public void recycleFragments() {
        Log.v("", "Recycle in ResultFragment");

        try {

            pagerAdapter = (DetailsPagerAdapter) viewPager.getAdapter();
            fragments = pagerAdapter.getFragments();

            Log.v("", "Recycle Fragments registered: " + fragments.size());

            FragmentTransaction ft = ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction();

            for (int i=0; i<fragments.size(); i++) {
                Fragment fragment = (Fragment) fragments.valueAt(i);
                if (fragment!=null) {
                    Log.v("", "Recycle Remove in ResultFragment");
                    ft.remove(fragment);
                    System.gc();
                }
            }

            // commitAllowingStateLoss avoids the IllegalStateException that commit throws once the
            // activity has saved its state, which can be the case while detaching.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {e.printStackTrace();}
    }




    /**
     * Applies the mode to each visible page: totalShown false shows totals, otherwise graphShown
     * false hides the info panels for the list, otherwise listShown false shows the graph. Pages
     * that are not visible are skipped.
     */
    public void updateFragmentsConfig() {
        try {
            pagerAdapter = (DetailsPagerAdapter) viewPager.getAdapter();
            fragments = pagerAdapter.getFragments();

            Log.v("", "update config with total fragments " + fragments.size());
            for (int i=0; i<fragments.size(); i++) { //Check if fragment visible
                ResultsDetailFragment fragment = (ResultsDetailFragment) fragments.valueAt(i);
                Log.v("", "fragment visible is " + fragment.isVisible());
                if (fragment!=null && fragment.isVisible()) {
                    if (!isTotalShown()) {
                        fragment.showTotalInfo();
                    } else if (!isGraphShown()) {
                        fragment.hideInfoPanels();
                    } else if (!isListShown()) {
                        fragment.showGResultsInfo();
                    }
                }
            }
        } catch (Exception e) {e.printStackTrace();}

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Log.v("", "onCreate ResultsFragment");


    	
        // The layout is inflated into this FrameLayout; when savedInstanceState is non-null
        // setupViews is skipped and the fragment returns an empty frame.
        FrameLayout view = new FrameLayout(getActivity());

        if (savedInstanceState==null)
            setupViews(inflater, view);

        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        Log.v("", "ResultFragment onDetach");
        // Clears the pager pages when the fragment leaves its activity.
        recycleFragments();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }



}
