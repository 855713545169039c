/*
 * Builds the election results screen: a header with the place and section names, a tab strip and
 * view pager with one page per election type enabled in the selection, and a footer with total,
 * detail, share and search buttons. setupView does the work once per fresh view. It fills the
 * toolbar, works out the tab labels from the selection's title flags and the configured election
 * order, loads the data files and config, then wires the pager, tabs, texts and buttons. The
 * sibling click listeners reach back into its package-private fields, and the total/detail display
 * mode lives in AppState.detailMode, which they and refreshFragments share. onDetach removes the
 * pager's page fragments.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gov.dalsarex.elecciones2015.EleccionesApplication;
import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.TrackerId;
import gov.dalsarex.elecciones2015.adapter2.SummaryPagerAdapter;
import gov.dalsarex.elecciones2015.loader.ConfigLoader;
import gov.dalsarex.elecciones2015.data.AltDetailLoader;
import gov.dalsarex.elecciones2015.data.GuardedSummaryImporter;
import gov.dalsarex.elecciones2015.data.ResultLoader;
import gov.dalsarex.elecciones2015.model.ResultData;
import gov.dalsarex.elecciones2015.entity.ElectionSummary;
import gov.dalsarex.elecciones2015.util.AppState;
import gov.dalsarex.elecciones2015.util.AppUtils;
import gov.dalsarex.elecciones2015.view.SlidingTabLayout;

import java.io.File;
import java.io.OutputStream;

public class ResultsFragment extends
        Fragment
{
    SparseArray	         registeredFragments;
    ImageView	         listButton;
    LinearLayout	     linearContentLayout;
    /**
     * Tab labels in tab order; static, so every instance shares it and each setupView or
     * loadSelectedTypes call overwrites it.
     */
    static CharSequence	 selectedTypes[];
    Context	             context;
    ImageView	         shareButton;
    ImageView	         searchButton;
    Activity	         activity;
    ResultData	         config;
    /**
     * Obtained from EleccionesApplication in setupView and handed by the listeners to
     * MainActivity.sendTrackerEvent.
     */
    com.google.android.gms.b.i	 tracker;
    RelativeLayout	     containerLayout;
    int	                 sectionCode;
    int	                 typeCode;
    /**
     * The result being shown; its title is a string of per-type flags, and its code keys the data
     * files and the section name lookup.
     */
    ElectionSummary	     selection;
    /**
     * Passed to the pager adapter and checked in setupView; the total/detail toggle uses
     * AppState.detailMode instead.
     */
    boolean	 isListMode;
    LinearLayout	     footerLayout;
    RelativeLayout	     contentLayout;
    LinearLayout	     headerLayout;
    TextView	         sectionText;
    TextView	         locationText;
    SlidingTabLayout	 slidingTabs;
    SummaryPagerAdapter	 pagerAdapter;
    ViewPager	         viewPager;
    ImageView	         totalButton;
    /**
     * Label for each election type, indexed by type number minus 1; static like selectedTypes.
     */
    static CharSequence	 typeNames[];
    Toolbar	             toolbar;
    TextView     		 toolbarTitle;
    TextView     		 toolbarSubtitle;
    public ResultsFragment()
    {
        // Default codes that setupView uses to load a result when no selection was passed in.
        this.typeCode = 99;
        this.sectionCode = 999;
    }
    
    /**
     * typeCode and sectionCode stay 0 here, but setupView reads them only when selection is null.
     */
    public ResultsFragment(ElectionSummary selection, boolean isListMode)
    {
        this.selection = selection;
        this.isListMode = isListMode;
    }
    
    /**
     * Maps a tab position to the 1-based index of its label in typeNames, or returns -1 when none
     * matches. Labels are compared with ==, so a match needs the very same CharSequence object,
     * which holds when selectedTypes was filled from the current typeNames array. Example: tabs
     * [presidente, gobernador] give indexOfType(1) = 4. An index outside selectedTypes throws.
     */
    public static int indexOfType(int index)
    {
        CharSequence result;
        
        result = selectedTypes[index];
        
        for (int i = 0; i < typeNames.length; i++)
        {
            if (typeNames[i] == result)
            {
                return i + 1;
            }
        }
        return -1;
    }
    
    /**
     * Rebuilds typeNames from AppState.translations in Spanish, then recomputes selectedTypes and
     * the tab titles from selection and config. Both of those fields must already be set. Any
     * exception ends the method quietly, and fields assigned before the failure keep their new
     * values.
     */
    public void loadSelectedTypes()
    {
        
        try
        {
            
            typeNames = new CharSequence[] { AppState.translations.translate("es", "tipo_eleccion_presidente"),
                    AppState.translations.translate("es", "tipo_eleccion_senador_nacional"),
                    AppState.translations.translate("es", "tipo_eleccion_diputado_nacional"),
                    AppState.translations.translate("es", "tipo_eleccion_gobernador"),
                    AppState.translations.translate("es", "tipo_eleccion_senador_provincial"),
                    AppState.translations.translate("es", "tipo_eleccion_diputado_provincial"),
                    AppState.translations.translate("es", "tipo_eleccion_concejales"),
                    AppState.translations.translate("es", "tipo_eleccion_mercosur_nacional"),
                    AppState.translations.translate("es", "tipo_eleccion_mercosur_provincial") };
            
            int c = 0;
            // One slot per non-'0' character in the title, so for a title of only 0s and 1s the
            // size equals the number of enabled types.
            CharSequence[] items = new CharSequence[selection.getTitle().replace("0", "").length()];
            
            selectedTypes = items;
            // Each election order character is a 1-based type number that picks a flag position in
            // the title. For example, order "14" with title "1001" gives the tabs presidente and
            // gobernador, in election order.
            for (int i = 0; i < config.getElectionOrder().length(); i++)
            {
                
                // Turns the order digit into a 0-based position in the title; a digit past the
                // title's length makes charAt throw, which the catch below ends silently.
                int requestedCode = Character.getNumericValue(config.getElectionOrder().charAt(i)) - 1;
                if (selection.getTitle().charAt(requestedCode) == '1')
                    
                {
                    
                    // Tabs follow the election order string, not the order of typeNames.
                    items[c] = typeNames[Character.getNumericValue(config.getElectionOrder().charAt(i)) - 1];
                    c++;
                }
            }
            slidingTabs.setTabTitles(selectedTypes);
        }
        catch (Exception dae)
        {
        }
        
    }
    
    public void updateLayoutHeight(Configuration newConfig)
    {
        int height;
        
        // getSize is available from API 13; older devices fall back to the deprecated getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            
            Point size = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(size);
            height = size.y;
            
        }
        else
        {
            height = activity.getWindowManager().getDefaultDisplay().getHeight();
        }
        
        // In portrait the footer takes 11% of the display height on small and normal screens and
        // 10% on large and xlarge ones. For example, a 1920 px phone gives (int)(1920 * 0.11) =
        // 211 px.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            double factor = 0.10;
            
            factor = 0.11;
            // check for tablets
            if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                factor = 0.1;
            else
            if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
                factor = 0.1;
            
            RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (height * factor));
            footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            footerLayout.setLayoutParams(footerParams);
            
        }
        else
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            
            Log.v("", "Results Fragment Orientation Landscape");
            
            if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
            {
                
                RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) (height * 0.10));
                footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                footerLayout.setLayoutParams(footerParams);
                
            }
            else
            if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
            {
                
                RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) (height * 0.10));
                footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                footerLayout.setLayoutParams(footerParams);
            }
            
        }
        
    }
    
    /**
     * Builds the whole results view inside root. selection may be null on entry, and then it is
     * loaded from the default type and section codes. The config it loads here is the one the
     * pager adapter and the listeners later use.
     */
    public void setupView(LayoutInflater inflater, ViewGroup root)
    {
        // Clears earlier views so a repeated setup doesn't stack layouts; inflate then attaches
        // the new layout straight to root.
        root.removeAllViewsInLayout();
        
        View viewLayout = inflater.inflate(R.layout.results_fragment, root);
        context = getActivity();
        
        activity = getActivity();
        
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(context.getResources().getString(R.string.app_header_title_resultados));

        // The toolbar changes are wrapped so a missing toolbar view only prints a stack trace and
        // setup carries on.
        try
        {
            toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
            toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
            toolbarSubtitle = (TextView) toolbar.findViewById(R.id.toolbar_subtitle);
            toolbarSubtitle.setVisibility(View.VISIBLE);
            toolbarTitle.setText(R.string.app_header_title_resultados);
            toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            
            toolbarTitle.setTypeface(AppUtils.loadRegularFont(context));
            toolbarTitle.setVisibility(View.VISIBLE);
            
            ImageView logo = (ImageView) toolbar.findViewById(R.id.toolbar_icon);
            logo.setVisibility(View.VISIBLE);
            
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
            
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

                // Resource strings are the fallback labels; loadSelectedTypes replaces typeNames
                // with translated ones unless the translation call throws first.
                typeNames = new CharSequence[] { context.getResources().getString(R.string.tipo_eleccion_presidente),
                context.getResources().getString(R.string.tipo_eleccion_senador_nacional),
                context.getResources().getString(R.string.tipo_eleccion_diputado_nacional),
                context.getResources().getString(R.string.tipo_eleccion_gobernador),
                context.getResources().getString(R.string.tipo_eleccion_senador_provincial),
                context.getResources().getString(R.string.tipo_eleccion_diputado_provincial),
                context.getResources().getString(R.string.tipo_eleccion_concejales),
                context.getResources().getString(R.string.tipo_eleccion_mercosur_nacional),
                context.getResources().getString(R.string.tipo_eleccion_mercosur_provincial) };
        
        loadSelectedTypes();
        // Without a selection from the constructor, type 99 and section 999 choose the result to
        // load.
        if (selection == null)
            selection = ResultLoader.loadResult(this.typeCode, this.sectionCode, context);
        
        // Both loads are keyed by the selection code, so they must follow the null check above.
        AltDetailLoader.loadDetailFile(context, selection.getCode());
        GuardedSummaryImporter.loadSummaryIfAbsent(context, selection.getCode());
        ConfigLoader cfgLoader = new ConfigLoader(getActivity());
        config = cfgLoader.loadConfig();
        
        try

        {
            
            // The tracker is only created when the analytics flag is 1. Otherwise it stays null and
            // is passed as null to every sendTrackerEvent call.
            if (config.getAnalyticsFlag() == 1)
            {
                
                EleccionesApplication application = (EleccionesApplication) getActivity().getApplication();
                tracker = application.getTracker(TrackerId.APP_TRACKER, config.getAnalyticsKey());
                
                tracker.a("RESULTS_VIEW");
                
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // Recomputes the tab labels by the same rule as loadSelectedTypes, now that config has
        // been loaded and selection is set.
        int c = 0;
        CharSequence[] items = new CharSequence[selection.getTitle().replace("0", "").length()];
        selectedTypes = items;
        boolean habilitarOtros = false;
        for (int i = 0; i < config.getElectionOrder().length(); i++)
        {
            
            int requestedCode = Character.getNumericValue(config.getElectionOrder().charAt(i)) - 1;
            if (selection.getTitle().charAt(requestedCode) == '1')
            
            {
                // Position 0 is the first entry of typeNames, the presidente label.
                if (requestedCode == 0)
                {
                    habilitarOtros = true;
                }
                
                items[c] = typeNames[Character.getNumericValue(config.getElectionOrder().charAt(i)) - 1];
                c++;
            }
        }
        
        if ((selection.getCode() == 99) && habilitarOtros && !AppState.promptShown && !isListMode)
        {
            
        }
        
        headerLayout = (LinearLayout) viewLayout.findViewById(R.id.header);
        footerLayout = (LinearLayout) viewLayout.findViewById(R.id.footer);
        contentLayout = (RelativeLayout) viewLayout.findViewById(R.id.layoutContent);
        containerLayout = (RelativeLayout) viewLayout.findViewById(R.id.viewContainer);
        linearContentLayout = (LinearLayout) viewLayout.findViewById(R.id.layoutLinearContent);
        // Needs footerLayout, so it runs after the layout lookups above.
        updateLayoutHeight(activity.getResources().getConfiguration());
        
        viewPager = (ViewPager) viewLayout.findViewById(R.id.viewpager);
        // The adapter gets the tab labels and their count, so it builds one page per selected
        // type.
        viewPager.setAdapter(new SummaryPagerAdapter(((AppCompatActivity) activity).getSupportFragmentManager(), selectedTypes, selectedTypes.length, context, selection, this, config, isListMode));
        
        // A limit equal to the tab count keeps every page's fragment alive instead of destroying
        // pages far from the current one.
        viewPager.setOffscreenPageLimit(selectedTypes.length);
        
        // AppState.savedPosition is shared across screens and may be higher than this selection's
        // tab count, so out-of-range values fall back to the first tab.
        if (AppState.savedPosition < selectedTypes.length)
            viewPager.setCurrentItem(AppState.savedPosition);
        else
            viewPager.setCurrentItem(0);

        slidingTabs = (SlidingTabLayout) viewLayout.findViewById(R.id.sliding_tabs);
        slidingTabs.setSelectedIndicatorColors(getResources().getColor(R.color.actionbartabselector25o));
        slidingTabs.setDistributeEvenly(false);
        
        // Called after the pager has its adapter, linking the tab strip to this pager.
        slidingTabs.setViewPager(viewPager);
        
        locationText = (TextView) viewLayout.findViewById(R.id.textViewLocation);
        locationText.setText(selection.getName());

        locationText.setTypeface(AppUtils.loadLightFont(context));
        
        sectionText = (TextView) viewLayout.findViewById(R.id.textViewSection);
        
        // A section code of 999 means no section line is shown.
        if (selection.getSectionCode() == 999)
        {
            
            sectionText.setVisibility(TextView.GONE);
            
        }
        else
        {
            
            // The name is looked up by the selection's code, not by its section code.
            String name = ResultLoader.loadName(selection.getCode(), context);
            sectionText.setText(name);
            
            sectionText.setTypeface(AppUtils.loadLightFont(context));
            sectionText.setVisibility(TextView.VISIBLE);
        }
        
        totalButton = (ImageView) viewLayout.findViewById(R.id.buttonTotal);
        // Each listener keeps a reference to this fragment and reads its fields only when clicked.
        totalButton.setOnClickListener(new TotalClickListener(this));
        
        listButton = (ImageView) viewLayout.findViewById(R.id.buttonList);
        listButton.setOnClickListener(new ListClickListener(this));
        
        shareButton = (ImageView) viewLayout.findViewById(R.id.buttonShare);
        shareButton.setOnClickListener(new ShareClickListener(this));
        
        searchButton = (ImageView) viewLayout.findViewById(R.id.buttonSearch);
        searchButton.setOnClickListener(new SearchClickListener(this));
        
        // Button images follow the shared detailMode flag, so a new view opens in the mode chosen
        // last.
        if (AppState.detailMode)
        {
            totalButton.setImageResource(R.drawable.total_inactive);
            listButton.setImageResource(R.drawable.detail_active);
        }
        else
        {
            totalButton.setImageResource(R.drawable.total_active);
            listButton.setImageResource(R.drawable.detail_inactive);
        }

    }
    
    /**
     * Saves a JPEG of the whole activity window to tmp_capture.jpg in the app's private files
     * directory. It returns true after writing the file and false when any step throws.
     */
    public boolean captureScreen()
    {
        
        try
        
        {
            
            boolean success = true;
            if (success)
            {
                OutputStream fos = null;
                
                File captureFile = new File(context.getFilesDir(), "tmp_capture.jpg");
                // The earlier capture is deleted first so the new file replaces it.
                if (captureFile.exists())
                {
                    captureFile.delete();
                }
                
                // get screen root view and take screen shot of it and save it to filesystem
                View rootView = activity.getWindow().getDecorView().getRootView();
                // The drawing cache is switched on just long enough to read the decor view's
                // pixels into a Bitmap, then switched off again.
                rootView.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
                rootView.setDrawingCacheEnabled(false);
                // openFileOutput writes to the same getFilesDir file checked above; quality 90 is
                // passed to the JPEG encoder.
                fos = context.openFileOutput("tmp_capture.jpg", Context.MODE_PRIVATE);
                
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                fos.close();
                return true;
            }
            else
            {
                return true;
            }
            
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
        // Reached only when an exception was caught above.
        return false;
    }
    
    /**
     * Reads the shared AppState.detailMode flag, not this fragment's isListMode field.
     */
    public boolean isListView()
    {
        return AppState.detailMode;
    }
    
    /**
     * Removes every page fragment the adapter has registered, all in one transaction, so they
     * don't outlive this fragment.
     */
    public void recycleFragments()
    {
        
        Log.v("", "Recycle in ResultFragment");
        try
        {
            pagerAdapter = (SummaryPagerAdapter) viewPager.getAdapter();
            registeredFragments = pagerAdapter.getFragments();
            Log.v("", "Recycle Fragments registered: " + registeredFragments.size());
            final FragmentTransaction trans = ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction();
            
            for (int i = 0; i < registeredFragments.size(); i++)
            {
                final Fragment frag = (Fragment) registeredFragments.valueAt(i);
                if (frag != null)
                {
                    Log.v("", "Recycle Remove in ResultFragment");
                    trans.remove(frag);
                    System.gc();
                }
            }
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, as can be the case when onDetach runs, where a plain commit would
            // throw.
            trans.commitAllowingStateLoss();
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
            
        }
    }
    
    /**
     * Called by the listeners after they change AppState.detailMode. For each page fragment the
     * adapter has registered, it shows detail or total info as isListView says, skipping fragments
     * that are not visible.
     */
    public void refreshFragments()
    {
        try
        {
            
            pagerAdapter = (SummaryPagerAdapter) viewPager.getAdapter();
            
            registeredFragments = pagerAdapter.getFragments();
            Log.v("", "update config with total fragments " + registeredFragments.size());
            
            for (int i = 0; i < registeredFragments.size(); i++)
            {
                // Every registered page is cast to ResultsDetailFragment2, so the adapter must
                // only produce that type.
                ResultsDetailFragment2 frag = (ResultsDetailFragment2) registeredFragments.valueAt(i);
                Log.v("", "fragment visible is " + frag.isVisible());
                if ((frag != null) && frag.isVisible())
                {
                    if (isListView())
                    {
                        frag.showDetailInfo();
                    }
                    else
                    {
                        frag.showTotalInfo();
                    }
                }
                
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Wraps the content in a fresh FrameLayout. setupView runs only when there is no saved state,
     * so a restored fragment returns the empty frame.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
       
        Log.v("", "onCreate ResultsFragment");
        ViewGroup root = new FrameLayout(getActivity());
        if (savedInstanceState == null)
            setupView(inflater, root);
        
        return root;
    }
    
    @Override
    public void onDetach()
    {
        super.onDetach();
        Log.v("", "ResultFragment onDetach");
        // Runs after super.onDetach, removing the pager's page fragments once this fragment leaves
        // its activity.
        recycleFragments();
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
