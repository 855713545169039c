/*
 * Builds a paged help tutorial. setupView inflates the layout, sizes the footer, creates one
 * radio-button indicator per entry of AppState.screens, and wires the pager and its arrow,
 * indicator and exit buttons. onCreateView then fills helpScreens with translated titles and step
 * texts for each screen. HelpPagerAdapter reads helpScreens and this fragment's session and
 * tracker to create one ImageSlideFragment per page. HelpPageChangeListener keeps the indicators
 * and the static AppState.currentPage in step with the pager, and because that value outlives the
 * fragment, a new help screen opens on the page stored there. On detach, recycleFragments frees
 * the slides' bitmaps and removes the slides.
 */
package gov.dalsarex.elecciones2015.results;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gov.dalsarex.elecciones2015.EleccionesApplication;
import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.TrackerId;
import gov.dalsarex.elecciones2015.model.CandidateList;
import gov.dalsarex.elecciones2015.model.PartyGroup;
import gov.dalsarex.elecciones2015.model.ResultData;
import gov.dalsarex.elecciones2015.loader.FileConfigLoader;
import gov.dalsarex.elecciones2015.util.AppState;
import gov.dalsarex.elecciones2015.util.AppUtils;

public class HelpFragment extends Fragment
{
    /**
     * One indicator per help screen, indexed by page position; HelpPageChangeListener checks and
     * unchecks entries, and NextClickListener uses its length as the page count.
     */
    RadioButton[] indicators;
    private PagerAdapter pagerAdapter;
    ImageView rightButton;
    ImageView leftButton;
    TextView titleView;
    /**
     * Slides recorded by the pager adapter, keyed by position; reread from the adapter each time
     * recycleFragments runs.
     */
    SparseArray fragments;
    ViewPager pager;
    /**
     * Configuration loaded in setupView; HelpPagerAdapter passes it with tracker to every page
     * event it sends.
     */
    ResultData session;
    /**
     * Shared with HelpPagerAdapter, which hands it to MainActivity.sendTrackerEvent for each slide
     * it creates.
     */
    com.google.android.gms.b.i tracker;

    /**
     * One entry per screen, filled in onCreateView; HelpPagerAdapter reads the entry at each page
     * position, so it must be filled before the pager creates its pages.
     */
    CandidateList helpScreens;

    LinearLayout indicatorLayout;
    LinearLayout footerLayout;
    ImageButton exitButton;
    /**
     * Hosting activity cached in setupView; ExitClickListener finishes it and recycleFragments
     * takes its fragment manager.
     */
    Activity activity;
    Context context;

    /**
     * Takes the slides the adapter has recorded, recycles each non-null slide's bitmap and removes
     * all of them in one transaction. commitAllowingStateLoss lets the commit go through when this
     * runs from onDetach after the activity's state has been saved, where a plain commit throws.
     * If setupView never ran, pager is null and the exception is printed before anything is
     * touched.
     */
    public void recycleFragments()
    {
        try {
            this.fragments = ((HelpPagerAdapter)this.pager.getAdapter()).getFragments();
            FragmentTransaction trans = ((AppCompatActivity)this.activity).getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < this.fragments.size(); i++) {
                ImageSlideFragment fragment = (ImageSlideFragment)this.fragments.valueAt(i);
                if (fragment != null) {
                    fragment.recycleBitmap();
                    trans.remove(fragment);
                    System.gc();
                }
            }
            trans.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the whole help view into container. The container is emptied first so repeated calls
     * don't stack layouts, and inflate with a root attaches the layout to it. The listeners
     * created here read the fields this method sets.
     */
    public void setupView(LayoutInflater inflater, ViewGroup container)
    {
        container.removeAllViewsInLayout();
        View view = inflater.inflate(R.layout.tutorial_fragment, container);
        this.activity = getActivity();
        this.context = getActivity();

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(this.context
                .getResources().getString(R.string.app_header_title_help));
        // The toolbar and its title views come from the activity's layout; if any is missing, the
        // exception is printed and setup continues without the custom title.
        try{
            Toolbar toolbar = (Toolbar)this.activity.findViewById(R.id.toolbar);
            titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
            TextView subTitle = (TextView)toolbar.findViewById(R.id.toolbar_subtitle);
            subTitle.setVisibility(View.GONE);
            titleView.setTypeface(AppUtils.loadRegularFont(this.context));
            ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        // The tracker is created only when the analytics flag is 1; otherwise tracker stays null
        // and later page events receive null.
        this.session = new FileConfigLoader(this.context).loadConfig();
        try
        {
            if (this.session.getAnalyticsFlag() == 1)
            {
                this.tracker = ((EleccionesApplication)getActivity().getApplication()).getTracker(TrackerId.APP_TRACKER, this.session.getAnalyticsKey());
                this.tracker.a("HELP_VIEW");
                this.tracker.a(new com.google.android.gms.b.g().a());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Sized from AppState.screens, the same count HelpPagerAdapter.getCount reports, so every
        // page position has an indicator.
        this.indicators = new RadioButton[AppState.screens.length];

        this.indicatorLayout = ((LinearLayout)view.findViewById(R.id.layoutIndicators));
        this.footerLayout = ((LinearLayout)view.findViewById(R.id.footer));

        // Display size in pixels; getSize needs API 13, so older devices use the deprecated
        // getWidth and getHeight.
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        int height;
        int width;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            Point size = new Point();
            display.getSize(size);
            height = size.y;
            width = size.x;
        }
        else
        {
            height = display.getHeight();
            width = display.getWidth();
        }
        RelativeLayout.LayoutParams params;
        // In portrait the footer is 80% of the screen width wide and 9% tall, e.g.
        // a 1080 px width gives 864 x 97 px.
        if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            params = new RelativeLayout.LayoutParams((int)(width * 0.8D), (int)(width * 0.09D));
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            this.footerLayout.setLayoutParams(params);
        }
        else
        {
            // Landscape footer: 80% of the width wide and 4% tall, with 5 dp side margins, e.g. a
            // 1920 px width gives 1536 x 76 px.
            int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0F, this.context.getResources().getDisplayMetrics());
            params = new RelativeLayout.LayoutParams((int)(width * 0.8D), (int)(width * 0.04D));
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.setMargins(margin, 0, margin, 0);
            this.footerLayout.setLayoutParams(params);
        }
        // weightSum equals the button count, and each button has weight 1 and zero width, so the
        // buttons split the row equally, e.g. 6 screens give each button a sixth. One LayoutParams
        // object is shared by all the buttons.
        this.indicatorLayout.setWeightSum(AppState.screens.length);
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
        for (int i = 0; i < AppState.screens.length; i++)
        {
            RadioButton button = new RadioButton(this.context);
            button.setButtonDrawable(R.drawable.radio_button);
            button.setLayoutParams(indicatorParams);
            // Only the button for the stored page starts checked; later changes come from
            // HelpPageChangeListener.
            if (i == AppState.currentPage) {
                button.setChecked(true);
            } else {
                button.setChecked(false);
            }
            button.setOnClickListener(new IndicatorClickListener(this, i));
            this.indicators[i] = button;
            this.indicatorLayout.addView(button);
        }
        this.pager = ((ViewPager)view.findViewById(R.id.pager));

        this.pagerAdapter = new HelpPagerAdapter(this,((AppCompatActivity)getActivity()).getSupportFragmentManager());
        this.pager.setAdapter(this.pagerAdapter);

        // Keeps one page on each side of the current page alive in the adapter.
        this.pager.setOffscreenPageLimit(1);

        // Set before the page change listener is attached, so moving to the stored page does not
        // fire it; the matching indicator was already checked above.
        this.pager.setCurrentItem(AppState.currentPage);
        this.pager.setOnPageChangeListener(new HelpPageChangeListener(this));

        this.exitButton = ((ImageButton)view.findViewById(R.id.buttonExit));
        this.exitButton.setOnClickListener(new ExitClickListener(this));


        this.rightButton = ((ImageView)view.findViewById(R.id.buttonRight));
        this.rightButton.setOnClickListener(new NextClickListener(this));

        this.leftButton = ((ImageView)view.findViewById(R.id.buttonLeft));

        this.leftButton.setOnClickListener(new PreviousClickListener(this));
        // Header title from the translations; if they are missing or titleView was not found, the
        // exception is printed and ignored.
        try
        {
            titleView.setText(AppState.translations.translate("es", "app_header_title_help"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new FrameLayout that setupView fills. The view setup and helpScreens are built
     * only when there is no saved state; otherwise the empty frame is returned.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        FrameLayout frameLayout = new FrameLayout(getActivity());
        if (savedInstanceState == null) {
            setupView(inflater, frameLayout);

            this.helpScreens = new CandidateList();
            // One PartyGroup is added per screen, so helpScreens ends with AppState.screens.length
            // entries, matching the pager count.
            for (int screenIndex = 0; screenIndex < AppState.screens.length; screenIndex++)
            {
                PartyGroup helpScreen = new PartyGroup();
                if (AppState.translations != null)
                {
                    String helpScreenTitle = "";
                    // Screen index 5 reads key number 7 instead of 6, e.g. index 0 reads
                    // help_screen1_title and index 5 reads help_screen7_title. The step keys below
                    // use the same mapping.
                    if(screenIndex == 5){
                        helpScreenTitle = AppState.translations.translate("es", String.format("help_screen%s_title", screenIndex + 2));
                    }else {
                        helpScreenTitle = AppState.translations.translate("es", String.format("help_screen%s_title", screenIndex + 1));
                    }
                    // An empty translation leaves the screen without a name.
                    if (!helpScreenTitle.equals("")) {
                        helpScreen.setName(helpScreenTitle);
                    }
                }
                boolean exists = true;
                int step = 0;
                // Reads step keys 1, 2, 3 and so on until one translates to empty, e.g. if steps 1
                // and 2 exist and step 3 is empty, the screen gets two items. The do-while makes
                // at least one pass; without translations that pass adds nothing.
                do
                {
                    if (AppState.translations != null)
                    {
                        String helpScreenText = "";
                        if(screenIndex == 5){
                            helpScreenText = AppState.translations.translate("es", String.format("help_screen%s_step%s", screenIndex + 2, step + 1));
                        }else {
                            helpScreenText = AppState.translations.translate("es", String.format("help_screen%s_step%s", screenIndex + 1, step + 1));
                        }
                        if (!helpScreenText.equals("")) {
                            helpScreen.getItems().add(helpScreenText);
                        } else {
                            exists = false;
                        }
                    }
                    else
                    {
                        exists = false;
                    }
                    step++;
                } while (exists);
                this.helpScreens.getItems().add(helpScreen);
            }
        }
        return frameLayout;
    }
    /**
     * Frees the slide bitmaps and removes the slides once the fragment leaves its activity.
     */
    public void onDetach()
    {
        super.onDetach();
        recycleFragments();
    }
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
