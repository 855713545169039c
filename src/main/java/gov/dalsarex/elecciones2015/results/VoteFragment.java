/*
 * Builds the vote guide screen: a search field over a filterable district list, and an HTML map in
 * a WebView whose district links open VoteDetailActivity. onCreateView, only when there is no
 * saved state, loads the configuration, analytics tracker and districts and wires the listener
 * classes, which read this fragment's package-private fields. onResume runs on every resume: it
 * moves focus to a dummy view and rebuilds the map from the map.html asset, sized for the current
 * orientation and screen. It then either restores the search from AppState or resets it by
 * clicking the cancel button. The activity and no-results label are static so hideNoResults and
 * showNoResults can be called without an instance.
 */
package gov.dalsarex.elecciones2015.results;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gov.dalsarex.elecciones2015.EleccionesApplication;
import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.TrackerId;
import gov.dalsarex.elecciones2015.adapter.ProvinceSearchAdapter;
import gov.dalsarex.elecciones2015.loader.FileConfigLoader;
import gov.dalsarex.elecciones2015.loader.VoteGuideLoader;
import gov.dalsarex.elecciones2015.model.LabelPair;
import gov.dalsarex.elecciones2015.model.ResultData;
import gov.dalsarex.elecciones2015.util.AppState;
import gov.dalsarex.elecciones2015.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class VoteFragment extends Fragment
{
    /**
     * Set in onCreateView; hideNoResults, showNoResults and updateLayout use it, so they need an
     * onCreateView to have run first.
     */
    static Activity activity;
    WebView mapView;
    /**
     * Static so the static helpers and SearchCancelClickListener can reach it; each onCreateView
     * without saved state replaces it.
     */
    static TextView noResultsView;
    ImageView cancelButton;
    ResultData session;
    Context context;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    /**
     * Focus sink: taking focus here pulls it off the search field, and the SearchFocusListener
     * installed on it hides the keyboard.
     */
    View dummyView;
    EditText locationEditText;
    ProvinceSearchAdapter provinceAdapter = null;
    TextView titleView;

    RelativeLayout headerLayout;

    /**
     * Districts from VoteGuideLoader; MapWebViewClient sends each title as districtCode and each
     * subtitle as districtName.
     */
    List<LabelPair> districts;
    ListView provincesList;

    /**
     * Null unless the configuration's analytics flag is 1; passed as is to the search adapter and
     * the map client.
     */
    com.google.android.gms.b.i tracker;

    /**
     * Posts the hide to the UI thread, so it can be called from a background thread; runOnUiThread
     * runs it at once when already on that thread.
     */
    public static void hideNoResults()
    {
        activity.runOnUiThread(new HideNoResultsRunnable());
    }

    /**
     * Posts a VisibilityShowRunnable to the stored activity's UI thread, so callers need not be on
     * that thread.
     */
    public static void showNoResults()
    {
        activity.runOnUiThread(new VisibilityShowRunnable());
    }

    /**
     * Focus is requested before the listener is attached, so on the first resume this move runs no
     * listener; on later resumes the listener attached earlier is already in place.
     */
    private void setupFocusListener()
    {
        this.dummyView.requestFocus();
        this.dummyView.setOnFocusChangeListener(new SearchFocusListener(this));
    }

    /**
     * Reloads the map from map.html on every call, filling its size placeholders for the current
     * orientation, screen size and API level, and installs the long-press and link handlers.
     */
    public void setupWebView()
    {
        Log.v("", "Setup SVG");
        WebSettings webSettings = mapView.getSettings();
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setMinimumFontSize(1);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);

        this.mapView.setInitialScale(1);

        String widthPer = "%";
        String heightPer = "%";


        int widthHMap = getScreenSizeDp()[0];
        int heightHMap = getScreenSizeDp()[1];

        // Percent values for the map size. Width is always overwritten below, and height stays 99
        // unless a landscape case raises it.
        int width = 99;
        int height = 99;

        // In landscape the width is 100% on every API level; in portrait it is
        // 96%.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1)
        {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                width = 100;
            } else {
                width = 96;
            }
        }
        else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                width = 100;
            } else {
                width = 96;
            }
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN)
            {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    width = 100;
                } else {
                    width = 96;
                }
            }
        }
        else
        {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                width = 100;
            } else {
                width = 96;
            }
        }

        // Height defaults to 99%. Landscape on large or xlarge layouts, or on API 17 and below,
        // uses 99 * 1.5 = 148%.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
            {
                double widthProv = 99 * 1.50;
                height = (int)widthProv;
            }
            else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
            {
                double widthProv = 99 * 1.50;
                height = (int)widthProv;
            }
            else
            {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1)
                {
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN)
                    {
                        double widthProv = 99 * 1.50;
                        height = (int)widthProv;
                    }
                    else
                    {
                        double widthProv = 99 * 1.50;
                        height = (int)widthProv;
                    }
                }
            }
        }
        Log.v("", "Unit: " + widthPer);
        Log.v("", "Width: " + width);
        Log.v("", "Height: " + height);
        // Fills the template's placeholders: %w and %h get percentages and %altu a fixed CSS
        // height, e.g. a portrait phone gets 96%, 99% and height:98%;.
        String data = loadMapHtml().replace("%w", width + widthPer)
                .replace("%h", height + heightPer).replace("%altu", "height:" + 98 + "%;");

        this.mapView.loadDataWithBaseURL("file:///android_res/drawable/", data, "text/html", "UTF-8", null);
        this.mapView.setOnLongClickListener(new MapLongClickListener(this));
        this.mapView.getSettings().setBuiltInZoomControls(true);
        // Link taps go to MapWebViewClient, which opens the district detail and keeps the WebView
        // from navigating.
        this.mapView.setWebViewClient(new MapWebViewClient(this));
        this.mapView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * In portrait, gives the district list the full display height in pixels and places it below
     * the header, e.g. a 1920 px tall display gives a 1920 px list. Must run after provincesList
     * is assigned.
     */
    @SuppressWarnings("deprecation")
    public void updateLayout(Configuration newConfig)
    {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int height;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            Point size = new Point();
            display.getSize(size);
            height = size.y;
        }
        else
        {
            height = display.getHeight();
        }

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            params.addRule(RelativeLayout.BELOW, R.id.header);
            this.provincesList.setLayoutParams(params);
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, R.id.header);
        }
    }

    /**
     * Screen width and height in dp, as pixels divided by density and truncated, e.g. 1080 x 1920
     * px at density 3.0 gives {360, 640}.
     */
    @SuppressWarnings("deprecation")
    public int[] getScreenSizeDp()
    {
        Point outsize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(outsize);

        DisplayMetrics outMetrics = getResources().getDisplayMetrics();

        int screenH = (int)(outMetrics.heightPixels / outMetrics.density);
        int widthHMap = (int)(outMetrics.widthPixels / outMetrics.density);

        return new int[] { widthHMap, screenH };
    }

    /**
     * Reads the map.html asset into a string, using available() as its size and decoding with the
     * platform default charset. On IOException the error is printed and an empty string is
     * returned, so the map page comes out blank.
     */
    public String loadMapHtml()
    {
        String data = "";
        try
        {
            InputStream is = getActivity().getAssets().open("map.html");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            data = new String(buffer);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        return data;
    }

    /**
     * Inflates without attaching, since the framework adds the returned view. All setup, including
     * the static activity and label, happens only when there is no saved state.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.vote_fragment, container, false);

        if (savedInstanceState == null)
        {
            context = getActivity();
            this.activity = getActivity();

            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(this.context.getResources().getString(R.string.app_header_title_que_voto));

            // Custom toolbar title with the resource string, 16 sp and the regular font; the
            // subtitle is hidden and the action bar's own title is turned off. Failures are
            // printed and setup continues.
            try{
                Toolbar toolbar = (Toolbar)this.activity.findViewById(R.id.toolbar);
                titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
                TextView subTitle = (TextView)toolbar.findViewById(R.id.toolbar_subtitle);
                subTitle.setVisibility(View.GONE);
                titleView.setText(R.string.app_header_title_que_voto);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                titleView.setTypeface(AppUtils.loadRegularFont(this.context));
                ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
            }catch(Exception ex){
                ex.printStackTrace();
            }

            this.session = new FileConfigLoader(this.context).loadConfig();

            try
            {
                if (this.session.getAnalyticsFlag() == 1)
                {
                    this.tracker = ((EleccionesApplication)getActivity().getApplication()).getTracker(TrackerId.APP_TRACKER, this.session.getAnalyticsKey());
                    this.tracker.a("WHATDOIVOTE_VIEW");
                    this.tracker.a(new com.google.android.gms.b.g().a());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            this.preferences = this.context.getSharedPreferences("ELECCIONESAR_PREFS", Context.MODE_PRIVATE);
            this.preferencesEditor = this.preferences.edit();

            this.districts = new VoteGuideLoader(this.context).getElections();

            this.headerLayout = ((RelativeLayout)rootView.findViewById(R.id.header));

            this.mapView = ((WebView)rootView.findViewById(R.id.webMap));

            this.dummyView = rootView.findViewById(R.id.dummy_view);
            this.locationEditText = ((EditText)rootView.findViewById(R.id.editLocation));
            this.locationEditText.setTypeface(AppUtils.loadLightFont(this.context));
            this.locationEditText.setHintTextColor(getResources().getColor(R.color.white));
            this.locationEditText.addTextChangedListener(new LocationTextWatcher(this));

            // A touch marks the search active and shows the list and cancel button.
            this.locationEditText.setOnTouchListener(new SearchTouchListener(this));

            this.noResultsView = ((TextView)rootView.findViewById(R.id.textViewNoResults));
            this.noResultsView.setTypeface(AppUtils.loadRegularFont(this.context), Typeface.BOLD);

            // The adapter receives the tracker, which may be null.
            this.provinceAdapter = new ProvinceSearchAdapter(this.context, this.districts, this.activity, this.tracker);

            this.provincesList = ((ListView)rootView.findViewById(R.id.listProvinces));
            this.provincesList.setAdapter(this.provinceAdapter);
            // Enables the list's built-in text filtering.
            this.provincesList.setTextFilterEnabled(true);

            this.cancelButton = ((ImageView)rootView.findViewById(R.id.buttonCancelSearch));
            this.cancelButton.setOnClickListener(new SearchCancelClickListener(this));

            // Applies the portrait list height now that provincesList exists.
            updateLayout(this.activity.getResources().getConfiguration());
            // All three texts share one try with an empty catch, so a failure on the title, e.g.
            // translations being null, leaves the other two with their layout texts.
            try
            {
                titleView.setText(AppState.translations.translate("es", "app_header_title_que_voto"));
                noResultsView.setText(AppState.translations.translate("es", "result_search_filtro_vacio"));
                locationEditText.setHint(AppState.translations.translate("es", "wiv_search_placeholder"));
            } catch (Exception e) {
            }
        }
        return rootView;
    }

    /**
     * Runs on every resume and needs the views from onCreateView: focus moves to the dummy view,
     * the map is rebuilt, and the search state stored in AppState is reapplied.
     */
    public void onResume()
    {
        super.onResume();
        setupFocusListener();
        setupWebView();
        // An active search is restored: the list and cancel button are shown, the saved text is
        // put back and the keyboard is requested implicitly.
        if (AppState.searchFocused)
        {
            Log.v("", "DataStore.isFocused is true");
            this.provincesList.setVisibility(View.VISIBLE);
            this.cancelButton.setVisibility(View.VISIBLE);

            this.locationEditText.setText(AppState.searchText);
            InputMethodManager imm = (InputMethodManager)this.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(this.locationEditText, InputMethodManager.SHOW_IMPLICIT);
        }
        else
        {
            Log.v("", "DataStore.isFocused is true");
            // Clicking cancel runs SearchCancelClickListener, resetting the search the same way a
            // user tap would.
            this.cancelButton.performClick();
        }
    }
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
