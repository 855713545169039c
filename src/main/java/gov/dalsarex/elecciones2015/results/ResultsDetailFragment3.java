/*
 * Displays one two-candidate election result page: an overall summary of electors, tables and vote
 * types, a side-by-side comparison of the first two result groups with percentages, vote counts,
 * animated bars and candidate photos, and a placeholder when there is nothing to show. The host
 * creates it with an election, a ResultData status and the ResultsFragment2 display, and
 * onCreateView fills an empty container through inflateLayout. The status code decides what the
 * page shows: below 2 gives dashes, 2 gives zeros, 3 or more (or no status) gives real figures,
 * and 0 shows the placeholder instead. setUserVisibleHint and onViewCreated can arrive in either
 * order, so they coordinate through userVisible, viewReady and pendingUpdate. Both read and write
 * shared AppState fields such as the selected election, cached results and summary, and the last
 * bar-animation time. Loading is handed to LoadDataThread, ConfigDownloaderTask and
 * InfoLoaderTask, which receive this fragment.
 */
package gov.dalsarex.elecciones2015.results;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import gov.dalsarex.elecciones2015.BaseActivity;
import gov.dalsarex.elecciones2015.EleccionesApplication;
import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.TrackerId;
import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.data.SummaryFileImporter;
import gov.dalsarex.elecciones2015.entity.ElectionSummary;
import gov.dalsarex.elecciones2015.entity.PartyResult;
import gov.dalsarex.elecciones2015.entity.ResultGroup;
import gov.dalsarex.elecciones2015.entity.ResultBase;
import gov.dalsarex.elecciones2015.model.ResultData;
import gov.dalsarex.elecciones2015.util.AppState;
import gov.dalsarex.elecciones2015.util.AppUtils;
import gov.dalsarex.elecciones2015.view.CustomSwipeRefreshLayout;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ResultsDetailFragment3 extends Fragment{

    /**
     * Pull-to-refresh wrappers around the group results, totals and partial panels, each
     * configured in inflateLayout with its own listener class.
     */
    CustomSwipeRefreshLayout gResultsRefreshLayout, totalsRefreshLayout, partialRefreshLayout;
    boolean initialized = false;
    /**
     * Totals for the whole election (electors, tables, vote counts and percentages, date and
     * time), read by showSummary, showResults, setPercentageBars and formatToolbarDate.
     */
    PartyResult summary;
    /**
     * Raw list whose first two entries are cast to ResultGroup wherever they are read; a non-empty
     * list is what setUserVisibleHint treats as already loaded data.
     */
    List results;

    /**
     * Set when the page becomes visible before its view exists; onViewCreated then calls
     * refreshButtons and clears it.
     */
    boolean pendingUpdate = false;
    /**
     * Key identifying this page's election, compared with AppState.selectedElectionKey and passed
     * to the host's refreshButtons.
     */
    String electionKey = "";

    TextView totalElectors, totalTables, toolbarTitle, toolbarSubtitle;

    ElectionSummary election;
    int electionIndex;
    Context context;
    /**
     * Host that supplies the display mode (isSingleTypeView, isListView, isTotalView) used to pick
     * a panel, and that receives refreshButtons calls.
     */
    ResultsFragment2 display;
    int pendingCount;
    /**
     * userVisible follows the latest setUserVisibleHint value; viewReady turns true in
     * onViewCreated. Each callback checks the other flag to decide whether it can act now.
     */
    boolean userVisible, viewReady;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    /**
     * Formats integer counts with Italian grouping, for example 1234567 as "1.234.567".
     */
    NumberFormat numberFormat;

    LinearLayout totalInfoLayout, gResultsLayout, refreshIndicator, generalPercentageBar, percentageBar1, percentageBar2, partyImages1, partyImage1, partyImages2, partyImage2, generalPercentageContent;
    ScrollView noInfoScroll, totalScroll;
    View colorBar1, colorBar2, colorBar3;

    TextView labelResumeElectors, labelTotalElectors, labelTotalTables, labelResumeVotes, labelVotesPositives, labelVotesWhite,labelVotesNull, labelVotesContested;
    TextView percentageVotesPositives, totalVotesPositives, percentageVotesWhite,totalVotesWhite,percentageVotesNull, totalVotesNull, percentageVotesContested, totalVotesContested;
    TextView partyName1, partyName2, presidentLabel1, presidentName1, presidentLabel2, presidentName2, viceLabel1, viceName1, viceLabel2, viceName2, percentage1, percentage2, votes1, votes2, generalPercentage;
    TextView noInfoTitle, noInfoSubtitle;

    RelativeLayout noInfoLayout;

    ImageView dataTestImage, noInfoImage, noWifiImage;
    ImageView presImage1, viceImage1, genImage1, presImage2, viceImage2, genImage2, personViceImage;
    Toolbar toolbar;
    /**
     * Current result state; getResultsStatus drives every dash, zero or real-value branch, and the
     * test and analytics flags are read from it too.
     */
    ResultData status;
    int electionType;
    boolean fragmentCreated;
    /**
     * Chooses in onViewCreated between a fresh configuration download and reuse of
     * AppState.cachedResults.
     */
    boolean cached;
    Activity activity;
    /**
     * Holds whichever candidate photo loadPhotos decoded last; each decode replaces it.
     */
    Bitmap bitmap;
    /**
     * Obtained only when the status analytics flag is 1, otherwise left null; passed to
     * MainActivity.sendTrackerEvent as it stands.
     */
    com.google.android.gms.b.i tracker;

    /**
     * Builds the fragment through the argument constructor; the value given as restarting arrives
     * there as the cached flag.
     */
    public static ResultsDetailFragment3 newInstance(int electionIndex, ElectionSummary election, boolean cached, Context context, ResultsFragment2 display, String electionKey, ResultData status, int electionType, boolean restarting) {
        return new ResultsDetailFragment3(electionIndex, election, context, display, electionKey, status, electionType, restarting);
    }

    /**
     * Android needs a public no-argument constructor to re-create fragments; built this way
     * election, display and status stay null, so onCreateView returns an empty layout.
     */
    public ResultsDetailFragment3() {
    }

    public ResultsDetailFragment3(int electionIndex, ElectionSummary election, Context context, ResultsFragment2 display, String electionKey, ResultData status, int electionType, boolean cached) {
        this.election = election;
        this.electionIndex = electionIndex;
        this.context = context;
        this.display = display;
        pendingCount = 0;
        userVisible = false;
        viewReady = false;
        // context must be non-null here, since preferences are opened immediately under a private,
        // app-wide file name.
        preferences = context.getSharedPreferences("ELECCIONESAR_PREFS", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        // Italian grouping is used for counts, while the percentage helpers format with French
        // decimals, giving commas such as "45,67".
        numberFormat = NumberFormat.getNumberInstance(Locale.ITALIAN);
        this.electionKey = electionKey;
        this.status = status;
        this.electionType = electionType;
        this.cached = cached;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v("", "onCreate ResultsDetailFragment");

        fragmentCreated = true;

        // A null status or a flag other than 1 leaves tracker null for every later tracker event.
        if (status != null && status.getAnalyticsFlag() == 1) {
            EleccionesApplication application = (EleccionesApplication) getActivity().getApplication();
            tracker = application.getTracker(
                    TrackerId.APP_TRACKER, status.getAnalyticsKey());
        }

        // This empty LinearLayout is the container inflateLayout fills, so it can later be cleared
        // and refilled in place; with saved state or no election it stays empty.
        final LinearLayout layout = new LinearLayout(getActivity());

        // Only inflate when there is no saved state
        if (savedInstanceState == null && election != null) {
            inflateLayout(inflater, layout, false);
        }

        return layout;
    }

    /**
     * Rebuilds the page inside container: it inflates the layout, binds every view, picks the
     * visible panel from the status and display mode, and configures the refresh wrappers. When
     * setData is true it also redraws the stored results and summary, and finally sets labels and
     * sizes the placeholder image. It needs the fragment attached, because the context, activity
     * and toolbar come from getActivity.
     */
    public void inflateLayout(LayoutInflater inflater, ViewGroup container, boolean setData) {
        // Old children are dropped first so a repeated call does not stack a second copy of the
        // layout.
        container.removeAllViewsInLayout();
        // Passing container as root attaches the inflated views to it; the returned view is used
        // for all lookups below.
        View view = inflater.inflate(R.layout.results_detail_fragment22n, container);

        // Both fields are refreshed from the attached activity on each inflate, replacing the
        // context given to the constructor.
        context = getActivity();
        activity = getActivity();

        // Toolbar lookups and styling sit in a try block, so an activity without this toolbar or
        // action bar only logs the error and the rest of the page still builds.
        try {
            toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
            toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
            toolbarSubtitle = (TextView) toolbar.findViewById(R.id.toolbar_subtitle);
            toolbarTitle.setText(R.string.app_header_title_resultados);
            toolbarTitle.setTypeface(AppUtils.loadRegularFont(context));
            toolbarSubtitle.setTypeface(AppUtils.loadLightFont(context));
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        refreshIndicator = (LinearLayout) view.findViewById(R.id.refreshIndicator);
        noInfoScroll = (ScrollView) view.findViewById(R.id.scrollNoInfo);
        totalScroll = (ScrollView) view.findViewById(R.id.scrollTotal);

        dataTestImage = (ImageView) view.findViewById(R.id.dataTestImage);
        noWifiImage = (ImageView) view.findViewById(R.id.noWifiImage);

        colorBar1 = view.findViewById(R.id.colorBarIdentify);
        colorBar2 = view.findViewById(R.id.colorBarIdentifyGResults);
        colorBar3 = view.findViewById(R.id.colorBarIdentifyTotals);

        presImage2 = (ImageView) view.findViewById(R.id.balloteageImagePres2);
        presImage1 = (ImageView) view.findViewById(R.id.balloteageImagePres1);
        viceImage1 = (ImageView) view.findViewById(R.id.balloteageImageVice1);
        viceImage2 = (ImageView) view.findViewById(R.id.balloteageImageVice2);
        genImage1 = (ImageView) view.findViewById(R.id.balloteageImageGen1);
        genImage2 = (ImageView) view.findViewById(R.id.balloteageImageGen2);

        generalPercentage = (TextView) view.findViewById(R.id.ballotageGeneralPercentageTextView);
        generalPercentage.setTypeface(AppUtils.loadRegularFont(context));
        partyName1 = (TextView) view.findViewById(R.id.ballotagePartyName1);
        partyName1.setTypeface(AppUtils.loadRegularFont(context));
        partyName2 = (TextView) view.findViewById(R.id.ballotagePartyName2);
        partyName2.setTypeface(AppUtils.loadRegularFont(context));
        presidentLabel1 = (TextView) view.findViewById(R.id.ballotagePresText1);
        presidentLabel1.setTypeface(AppUtils.loadRegularFont(context));
        presidentLabel2 = (TextView) view.findViewById(R.id.ballotagePresText2);
        presidentLabel2.setTypeface(AppUtils.loadRegularFont(context));
        presidentName1 = (TextView) view.findViewById(R.id.ballotagePresName1);
        presidentName1.setTypeface(AppUtils.loadRegularFont(context));
        presidentName2 = (TextView) view.findViewById(R.id.ballotagePresName2);
        presidentName2.setTypeface(AppUtils.loadRegularFont(context));
        viceLabel1 = (TextView) view.findViewById(R.id.ballotageViceText1);
        viceLabel1.setTypeface(AppUtils.loadRegularFont(context));
        viceLabel2 = (TextView) view.findViewById(R.id.ballotageViceText2);
        viceLabel2.setTypeface(AppUtils.loadRegularFont(context));
        viceName1 = (TextView) view.findViewById(R.id.ballotageViceName1);
        viceName1.setTypeface(AppUtils.loadRegularFont(context));
        viceName2 = (TextView) view.findViewById(R.id.ballotageViceName2);
        viceName2.setTypeface(AppUtils.loadRegularFont(context));
        percentage1 = (TextView) view.findViewById(R.id.ballotagePercentage1);
        percentage1.setTypeface(AppUtils.loadBoldFont(context));
        percentage2 = (TextView) view.findViewById(R.id.ballotagePercentage2);
        percentage2.setTypeface(AppUtils.loadBoldFont(context));
        votes1 = (TextView) view.findViewById(R.id.ballotageVotes1);
        votes1.setTypeface(AppUtils.loadBoldFont(context));
        votes2 = (TextView) view.findViewById(R.id.ballotageVotes2);
        votes2.setTypeface(AppUtils.loadBoldFont(context));
        partyImages1 = (LinearLayout) view.findViewById(R.id.ballotagePartyImages1);
        partyImage1 = (LinearLayout) view.findViewById(R.id.ballotagePartyImage1);
        partyImages2 = (LinearLayout) view.findViewById(R.id.ballotagePartyImages2);
        partyImage2 = (LinearLayout) view.findViewById(R.id.ballotagePartyImage2);
        generalPercentageContent = (LinearLayout) view.findViewById(R.id.ballotageGeneralPercentageContent);

        personViceImage = (ImageView) view.findViewById(R.id.personGobViceImage);


        totalInfoLayout = (LinearLayout) view.findViewById(R.id.totalInfo);
        gResultsLayout = (LinearLayout) view.findViewById(R.id.gRestulsInfo);
        generalPercentageBar = (LinearLayout) view.findViewById(R.id.ballotageGeneralPercentageBar);
        percentageBar1 = (LinearLayout) view.findViewById(R.id.ballotagePercentagesBar1);
        percentageBar2 = (LinearLayout) view.findViewById(R.id.ballotagePercentagesBar2);
        noInfoLayout = (RelativeLayout) view.findViewById(R.id.noInfo);

        // Without a status the test badge and panel visibility stay as the layout defines them.
        if (status != null) {
            if (status.getTestResultsFlag() == 1) dataTestImage.setVisibility(View.VISIBLE);
            else    dataTestImage.setVisibility(View.GONE);

            // Status 0 shows the placeholder and hides both data panels; 1 to 4 hide the
            // placeholder and choose a panel; any other code changes no visibility here.
            switch (status.getResultsStatus()) {
                case 0:
                    totalInfoLayout.setVisibility(View.GONE);
                    gResultsLayout.setVisibility(View.GONE);
                    noInfoLayout.setVisibility(View.VISIBLE);
                    // On a first inflate the placeholder texts are bound further down, so this
                    // call can end in its catch; setSummaryLabels later sets the same two
                    // state-zero texts.
                    showStateZero();
                    break;
                case 1:
                    noInfoLayout.setVisibility(View.GONE);
                    // The mode chain picks the first matching case: not single-type shows totals,
                    // else not list calls showPartialInfo, else not total shows group results; a
                    // null display or none of these leaves visibility unchanged.
                    if (display != null && !display.isSingleTypeView()) {
                        showTotalInfo();
                    }
                    else if (display != null && !display.isListView()) showPartialInfo();
                    else if (display != null && !display.isTotalView()) showGroupResults();
                    break;
                case 2:
                    noInfoLayout.setVisibility(View.GONE);
                    if (display != null && !display.isSingleTypeView()) {
                        showTotalInfo();
                    }
                    else if (display != null && !display.isListView()) showPartialInfo();
                    else if (display != null && !display.isTotalView()) showGroupResults();
                    break;
                case 3:
                    noInfoLayout.setVisibility(View.GONE);
                    if (display != null && !display.isSingleTypeView()) {
                        showTotalInfo();
                    }
                    else if (display != null && !display.isListView()) showPartialInfo();
                    else if (display != null && !display.isTotalView()) showGroupResults();
                    break;
                case 4:
                    noInfoLayout.setVisibility(View.GONE);
                    if (display != null && !display.isSingleTypeView()) {
                        showTotalInfo();
                    }
                    else if (display != null && !display.isListView()) showPartialInfo();
                    else if (display != null && !display.isTotalView()) showGroupResults();
                    break;
            }
        }

        // Group results refresh wrapper: refresh mode 2, refresh disabled but swipe enabled, and
        // 500 ms timeouts for returning and completing.
        gResultsRefreshLayout = (CustomSwipeRefreshLayout) view.findViewById(R.id.swipe_containerGResults);
        gResultsRefreshLayout.setOnRefreshListener(new SwipeOneListener(this));
        gResultsRefreshLayout.setRefreshMode(2);
        gResultsRefreshLayout.setRefreshEnabled(false);
        gResultsRefreshLayout.setSwipeEnabled(true);
        gResultsRefreshLayout.setmReturnToOriginalTimeout(500);
        gResultsRefreshLayout.setmRefreshCompleteTimeout(500);
        gResultsRefreshLayout.init();
        gResultsRefreshLayout.setColorScheme(getResources().getColor(android.R.color.holo_blue_bright),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));

        // The totals wrapper differs from the other two in keeping swipe disabled as well.
        totalsRefreshLayout = (CustomSwipeRefreshLayout) view.findViewById(R.id.swipe_container2);
        totalsRefreshLayout.setOnRefreshListener(new SwipeTwoListener(this));
        totalsRefreshLayout.setRefreshMode(2);
        totalsRefreshLayout.setRefreshEnabled(false);
        totalsRefreshLayout.setSwipeEnabled(false);
        totalsRefreshLayout.setmReturnToOriginalTimeout(500);
        totalsRefreshLayout.setmRefreshCompleteTimeout(500);
        totalsRefreshLayout.setColorScheme(getResources().getColor(android.R.color.holo_blue_bright),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));
        totalsRefreshLayout.init();

        // Partial panel wrapper, set up like the group results one with swipe enabled.
        partialRefreshLayout = (CustomSwipeRefreshLayout) view.findViewById(R.id.swipe_container3);
        partialRefreshLayout.setOnRefreshListener(new SwipeThreeListener(this));
        partialRefreshLayout.setRefreshMode(2);
        partialRefreshLayout.setRefreshEnabled(false);
        partialRefreshLayout.setSwipeEnabled(true);
        partialRefreshLayout.setmReturnToOriginalTimeout(500);
        partialRefreshLayout.setmRefreshCompleteTimeout(500);
        partialRefreshLayout.setColorScheme(getResources().getColor(android.R.color.holo_blue_bright),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));
        partialRefreshLayout.init();
        // The panel choice runs again after the wrappers are set up, including when status is null
        // and the switch above was skipped.
        if (display != null && !display.isSingleTypeView()) {
            showTotalInfo();
        }
        else if (display != null && !display.isListView()) {
            showPartialInfo();
        }
        else if (display != null && !display.isTotalView()) {

            showGroupResults();
        }

        labelResumeElectors = (TextView) view.findViewById(R.id.textViewResumeElectors);
        labelTotalElectors = (TextView) view.findViewById(R.id.textViewTotalElectors);
        labelTotalElectors.setTypeface(AppUtils.loadRegularFont(context));
        totalElectors = (TextView) view.findViewById(R.id.totalElectors);
        totalElectors.setTypeface(AppUtils.loadRegularFont(context));
        labelTotalTables= (TextView) view.findViewById(R.id.textViewTotalTables);
        labelTotalTables.setTypeface(AppUtils.loadRegularFont(context));
        totalTables = (TextView) view.findViewById(R.id.totalTables);
        totalTables.setTypeface(AppUtils.loadRegularFont(context));

        labelResumeVotes = (TextView) view.findViewById(R.id.textViewResumeVotes);
        labelVotesPositives= (TextView) view.findViewById(R.id.textViewVotesPositives);
        labelVotesPositives.setTypeface(AppUtils.loadRegularFont(context));
        percentageVotesPositives= (TextView) view.findViewById(R.id.percentageVotesPositives);
        totalVotesPositives = (TextView) view.findViewById(R.id.totalVotesPositives);
        percentageVotesPositives.setTypeface(AppUtils.loadRegularFont(context));
        totalVotesPositives.setTypeface(AppUtils.loadRegularFont(context));

        labelVotesWhite= (TextView) view.findViewById(R.id.textViewVotesWhite);
        labelVotesWhite.setTypeface(AppUtils.loadRegularFont(context));
        percentageVotesWhite = (TextView) view.findViewById(R.id.percentageVotesWhite);
        totalVotesWhite= (TextView) view.findViewById(R.id.totalVotesWhite);
        percentageVotesWhite.setTypeface(AppUtils.loadRegularFont(context));
        totalVotesWhite.setTypeface(AppUtils.loadRegularFont(context));

        labelVotesNull= (TextView) view.findViewById(R.id.textViewVotesNull);
        labelVotesNull.setTypeface(AppUtils.loadRegularFont(context));
        percentageVotesNull= (TextView) view.findViewById(R.id.percentageVotesNull);
        totalVotesNull = (TextView) view.findViewById(R.id.totalVotesNull);
        percentageVotesNull.setTypeface(AppUtils.loadRegularFont(context));
        totalVotesNull.setTypeface(AppUtils.loadRegularFont(context));

        labelVotesContested= (TextView) view.findViewById(R.id.textViewVotesContested);
        labelVotesContested.setTypeface(AppUtils.loadRegularFont(context));
        percentageVotesContested= (TextView) view.findViewById(R.id.percentageVotesContested);
        totalVotesContested= (TextView) view.findViewById(R.id.totalVotesContested);
        percentageVotesContested.setTypeface(AppUtils.loadRegularFont(context));
        totalVotesContested.setTypeface(AppUtils.loadRegularFont(context));

        noInfoTitle = (TextView) view.findViewById(R.id.noInfoTitle);
        noInfoTitle.setTypeface(AppUtils.loadRegularFont(context));
        noInfoSubtitle = (TextView) view.findViewById(R.id.noInfoSubtitle);
        noInfoSubtitle.setTypeface(AppUtils.loadRegularFont(context));

        // setData is true when the page is rebuilt with data already in the fields; a fresh
        // onCreateView passes false and leaves the text as inflated.
        if (setData) {

            if (results != null) {
                showResults(results);
            }

            if (summary != null) {
                // Same three-way choice as showSummary: status below 2 shows dashes, 2 shows
                // zeros, and a null status or 3 and above shows the summary values; the first two
                // also empty the candidate bars.
                if (status != null && status.getResultsStatus() < 2) {
                    totalElectors.setText("-");
                    totalTables.setText("-");
                    percentageVotesPositives.setText("-%");
                    totalVotesPositives.setText("-");
                    percentageVotesWhite.setText("-%");
                    totalVotesWhite.setText("-");
                    percentageVotesNull.setText("-%");
                    totalVotesNull.setText("-");
                    percentageVotesContested.setText("-%");
                    totalVotesContested.setText("-");
                    formatToolbarDate(status.getResultsStatus());
                    clearBarViews();
                } else if (status != null && status.getResultsStatus() == 2) {
                    totalElectors.setText("0");
                    totalTables.setText("0");
                    percentageVotesPositives.setText("0%");
                    totalVotesPositives.setText("0");
                    percentageVotesWhite.setText("0%");
                    totalVotesWhite.setText("0");
                    percentageVotesNull.setText("0%");
                    totalVotesNull.setText("0");
                    percentageVotesContested.setText("0%");
                    totalVotesContested.setText("0");
                    formatToolbarDate(status.getResultsStatus());
                    clearBarViews();
                } else if (status == null || status.getResultsStatus() >= 3) {
                    // Counts go through numberFormat and percentages through formatPercentage, for
                    // example 52.3456 becomes "52,35%".
                    totalElectors.setText(numberFormat.format(summary.getElectors()));
                    totalTables.setText(numberFormat.format(summary.getTotalTables()));
                    percentageVotesPositives.setText(formatPercentage(summary.getPositiveVotesPercent()) + "%");
                    totalVotesPositives.setText(numberFormat.format(summary.getPositiveVotes()));
                    percentageVotesWhite.setText(formatPercentage(summary.getBlankVotesPercent()) + "%");
                    totalVotesWhite.setText(numberFormat.format(summary.getBlankVotes()));
                    percentageVotesNull.setText(formatPercentage(summary.getNullVotesPercent()) + "%");
                    totalVotesNull.setText(numberFormat.format(summary.getNullVotes()));
                    percentageVotesContested.setText(formatPercentage(summary.getContestedVotesPercent()) + "%");
                    totalVotesContested.setText(numberFormat.format(summary.getContestedVotes()));
                    // A missing status is treated as status 3 so the toolbar subtitle shows the
                    // date.
                    formatToolbarDate(status == null ? 3 : status.getResultsStatus());
                }
            }
        }

        // Runs on every inflate, and it resets the placeholder texts to the state-zero wording and
        // replaces the toolbar title set earlier.
        setSummaryLabels();

        // Must be bound before adjustImageSize below, which sets its layout parameters.
        noInfoImage = (ImageView) view.findViewById(R.id.imageNoInfo);
        // The no-connection icon is only ever made visible here; it keeps whatever visibility the
        // layout gives it otherwise.
        if (AppState.showNoWifi) {
            noWifiImage.setVisibility(View.VISIBLE);
        }
        // Sizes the placeholder image for the current orientation of the attached activity.
        adjustImageSize(activity.getResources().getConfiguration());
    }

    /**
     * Fills the two-candidate comparison from the first two entries of resultList, each cast to
     * ResultGroup. An empty or null list changes nothing. Every per-group field has its own try
     * block, so a list with one group fills the first column and blanks the second. With status
     * above 2 it also needs summary for the counted-tables percentage and then rebuilds the bars.
     */
    void showResults(List resultList) {
        if (resultList != null && resultList.size() > 0) {
            // Below 2 shows dashes, 2 shows zeros, above 2 shows live values; with a null status
            // no branch runs, but names and photos are still set below.
            if (status != null && status.getResultsStatus() < 2) {

                generalPercentage.setText("-% " + AppState.translations.translate("es", "escrutado"));
                generalPercentageBar.removeAllViews();
                percentage1.setText("-%");
                percentage2.setText("-%");
                votes1.setText("-");
                votes2.setText("-");

            } else if (status != null && status.getResultsStatus() == 2) {

                generalPercentage.setText("0% " + AppState.translations.translate("es", "escrutado"));
                generalPercentageBar.removeAllViews();
                percentage1.setText("0%");
                percentage2.setText("0%");
                votes1.setText("0");
                votes2.setText("0");

            } else if (status != null && status.getResultsStatus() > 2 && resultList != null) {
                generalPercentageContent.setVisibility(View.VISIBLE);
                // Leading space plus the counted-tables share, for example 87.456 gives " 87,46% "
                // followed by the translated word for counted.
                generalPercentage.setText(" " + formatGeneralPercentage(summary.getCountedTablesPercent()) + "% " + AppState.translations.translate("es", "escrutado"));
                try {
                    // The value widgets are updated through background threads; if a group is
                    // missing or not a ResultGroup, the widget is blanked instead.
                    setPercentageAsync(percentage1, ((ResultGroup) resultList.get(0)).getPercentage2());
                } catch (Exception e) {
                    percentage1.setText("");
                }

                try {
                    setPercentageAsync(percentage2, ((ResultGroup) resultList.get(1)).getPercentage2());
                } catch (Exception e) {
                    percentage2.setText("");
                }
                try {
                    setCountAsync(votes1, ((ResultGroup) resultList.get(0)).getTotal());
                } catch (Exception e) {
                    votes1.setText("");
                }
                try {
                    setCountAsync(votes2, ((ResultGroup) resultList.get(1)).getTotal());
                } catch (Exception e) {
                    votes2.setText("");
                }
                // Bars are rebuilt only in the live-value branch; the dash and zero branches empty
                // the general bar only.
                setPercentageBars(resultList, status.getResultsStatus());
            }

            // Role labels come from the shared translation table and are set whatever the status.
            presidentLabel1.setText(AppState.translations.translate("es", "presidente"));
            presidentLabel2.setText(AppState.translations.translate("es", "presidente"));
            viceLabel1.setText(AppState.translations.translate("es", "vicepresidente"));
            viceLabel2.setText(AppState.translations.translate("es", "vicepresidente"));

            try {
                // Only trailing whitespace is removed, for example "Party A  " becomes "Party A".
                partyName1.setText(((ResultGroup) resultList.get(0)).getName().replaceAll("\\s+$", ""));
            } catch (Exception e) {
                partyName1.setText("");
            }

            try {
                partyName2.setText(((ResultGroup) resultList.get(1)).getName().replaceAll("\\s+$", ""));
            } catch (Exception e) {
                partyName2.setText("");
            }

            //first group, first item: "president - vice" names
            try {
                // The first item of each group holds both names joined by a dash. For "X Y - Z W"
                // the president text is "X Y " (the space before the dash is kept) and the vice
                // text starts two characters after the dash, "Z W". A name without a dash makes
                // substring fail, and the catch blanks both.
                String fullname = ((ResultBase) ((ResultGroup) resultList.get(0)).getItems().get(0)).getName();
                String presidentname1 = fullname.substring(0, fullname.indexOf("-"));
                String vicename1 = fullname.substring(fullname.indexOf("-") + 2, fullname.length());

                presidentName1.setText(presidentname1);
                viceName1.setText(vicename1);
            } catch (Exception e) {
                presidentName1.setText("");
                viceName1.setText("");
            }

            //second group, first item: "president - vice" names
            try {
                String fullname = ((ResultBase) ((ResultGroup) resultList.get(1)).getItems().get(0)).getName();
                String presidentname1 = fullname.substring(0, fullname.indexOf("-"));
                String vicename1 = fullname.substring(fullname.indexOf("-") + 2, fullname.length());

                presidentName2.setText(presidentname1);
                viceName2.setText(vicename1);
            } catch (Exception e) {
                presidentName2.setText("");
                viceName2.setText("");
            }

            // Photos are loaded from files on every call that has a non-empty list.
            loadPhotos();

        }
    }

    /**
     * Sets the placeholder texts for the no-information case; failures such as views not yet bound
     * are logged and leave the texts unchanged.
     */
    final void showNoInfo() {
        try {
            noInfoTitle.setText(AppState.translations.translate("es", "no_info_text"));
            noInfoSubtitle.setText(AppState.translations.translate("es", "no_info_description"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the placeholder texts for status 0 in the same way as showNoInfo.
     */
    final void showStateZero() {
        try {
            noInfoTitle.setText(AppState.translations.translate("es", "estado_0_text"));
            noInfoSubtitle.setText(AppState.translations.translate("es", "estado_0_description"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Values above 100 are capped; exactly 0 and 100 show no decimals ("0", "100"), other values
     * get two decimals with a comma, for example 33.333 gives "33,33". Negative values pass
     * through unchanged.
     */
    public String formatPercentage(float percentage) {
        if (percentage > 100) percentage = 100;
        return (percentage != 0 && percentage != 100) ? String.format(Locale.FRANCE, "%.2f", percentage) : String.format(Locale.FRANCE, "%.0f", percentage);
    }

    /**
     * Applies translated labels to the summary section and toolbar title; a failure at any line,
     * such as an unbound view, logs and skips the remaining labels.
     */
    public void setSummaryLabels() {
        try {
            labelResumeElectors.setText(AppState.translations.translate("es","result_resumen_header_section1"));
            labelTotalElectors.setText(AppState.translations.translate("es","result_resumen_electores"));
            labelTotalTables.setText(AppState.translations.translate("es","result_resumen_mesas"));
            labelResumeVotes.setText(AppState.translations.translate("es","result_resumen_header_section2"));
            labelVotesPositives.setText(AppState.translations.translate("es","result_resumen_afirmativos"));
            labelVotesWhite.setText(AppState.translations.translate("es","result_resumen_blancos"));
            labelVotesNull.setText(AppState.translations.translate("es","result_resumen_nulos"));
            labelVotesContested.setText(AppState.translations.translate("es","result_resumen_recurridos"));
            noInfoTitle.setText(AppState.translations.translate("es", "estado_0_text"));
            noInfoSubtitle.setText(AppState.translations.translate("es", "estado_0_description"));
            toolbarTitle.setText(AppState.translations.translate("es","app_header_title_resultados_noviembre"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite its name, the parameter is a results status: below 1 hides the subtitle, anything
     * else shows it, filled from summary's date and time. The translated template marks its slots
     * with '@', and they are filled in the order day, month, hour, minute. Any failure, such as a
     * null summary or a short date, is logged and leaves the subtitle visible but empty.
     */
    public void formatToolbarDate(int electionId) {

        Log.v("", "formatToolbarDate");
        // The toolbar is looked up again only if inflateLayout did not set it; this branch has no
        // try block, so a missing toolbar throws to the caller.
        if (electionId < 1) {
            if (toolbar == null) {
                toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
            }
            toolbarSubtitle = (TextView) toolbar.findViewById(R.id.toolbar_subtitle);
            toolbarSubtitle.setVisibility(View.GONE);
            toolbarSubtitle.setText("");
        } else {
            try {
                if (toolbar == null) {
                    toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
                }
                toolbarSubtitle = (TextView) toolbar.findViewById(R.id.toolbar_subtitle);
                toolbarSubtitle.setVisibility(View.VISIBLE);
                // Cleared first so a failure below leaves an empty subtitle, not the previous
                // date.
                toolbarSubtitle.setText("");

                String date = summary.getDate();
                // The first two characters are taken as the day and the rest as the month; a date
                // shorter than two characters throws, and the catch below leaves the subtitle
                // empty.
                String day = date.substring(0, 2);
                String month = date.substring(2, date.length());

                String time = summary.getTime();
                // Time is split the same way, for example "2130" gives hour "21" and minute "30".
                String hour = time.substring(0, 2);
                String minute = time.substring(2, time.length());

                String dateFormatted = AppState.translations.translate("es", "app_header_subtitle_date_hour");
                Log.v("", "dateFormat: " + dateFormatted);
                // Turn each '@' placeholder into a positional %n$s argument
                int counter = 0;
                // The length is read again on each pass, so '@' characters shifted right by
                // earlier replacements are still reached; the replacement contains no '@', so each
                // one is replaced once.
                for (int i = 0; i < dateFormatted.length(); i++) {
                    if (dateFormatted.charAt(i) == '@') {
                        // The escaped dollar makes the replacement insert a literal "$", so "%@"
                        // becomes "%1$s", then "%2$s" for the next one, and so on.
                        dateFormatted = dateFormatted.replaceFirst("@", "" + (counter + 1) + "\\$s");
                        counter++;
                    }
                }
                Log.v("", "dateFormat: " + dateFormatted);
                // Arguments are passed in the fixed order day, month, hour, minute, so the first
                // four '@' in the translation map to those values in that order.
                dateFormatted = String.format(dateFormatted, day, month, hour, minute);
                Log.v("", "dateFormatted: " + dateFormatted);
                //Collapse spaces after colons and double spaces
                dateFormatted = dateFormatted.replace(":  ", ":");
                dateFormatted = dateFormatted.replace(": ", ":");
                dateFormatted = dateFormatted.replace("  ", " ");
                // Example: template "%@/%@ - %@: %@" with date "1511" and time "2130" becomes
                // "%1$s/%2$s - %3$s: %4$s", then "15/11 - 21: 30", and after the space collapsing
                // "15/11 - 21:30".
                toolbarSubtitle.setText(dateFormatted);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call starts another LoadDataThread for this fragment; nothing here waits for or stops
     * an earlier one.
     */
    public void startLoading(Activity context) {
        new LoadDataThread(this, context).start();
    }

    /**
     * Sizes the square placeholder image from the screen width: 30% of the width in portrait, with
     * left margin size/10 and top margin size/2, and 20% in landscape with only the left margin.
     * Other orientation values leave the image untouched.
     */
    public void adjustImageSize(Configuration newConfig) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int screenWidth = 0;

        // Point-based getSize is used from API 13 on; older devices use the width accessor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
        }  else {
            screenWidth = display.getWidth();
        }


        // Example: a 1080 px wide portrait screen gives size 324, left margin 32 and top margin
        // 162.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            int size;
            if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                size = (int) (screenWidth * 0.30D);
            } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                size = (int) (screenWidth * 0.30D);
            } else {
                size = (int) (screenWidth * 0.30D);
            }
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 10, size / 2, 0, 0);
            noInfoImage.setLayoutParams(params);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.v("", "Results Fragment Orientation Landscape");
            int size;
            if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                size = (int) (screenWidth * 0.20D);
            } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                size = (int) (screenWidth * 0.20D);
            } else {
                size = (int) (screenWidth * 0.20D);
            }
            android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(size, size);
            params.setMargins(size / 10, 0, 0, 0);
            noInfoImage.setLayoutParams(params);
        }
    }

    /**
     * Each call hands the target view and value to a new PercentAnimator on its own thread.
     */
    public void setPercentageAsync(TextView view, float percentage) {
        new Thread(new PercentAnimator(this, percentage, view)).start();
    }

    /**
     * Same as setPercentageAsync but for integer counts, through PercentIntAnimator.
     */
    public void setCountAsync(TextView view, int count) {
        new Thread(new PercentIntAnimator(this, count, view)).start();
    }

    /**
     * Only replaces the stored status; nothing is redrawn until a show method or inflateLayout
     * runs.
     */
    public void setStatus(ResultData status) {
        this.status = status;
    }

    /**
     * Builds the horizontal counted-tables bar and two vertical candidate bars from weighted child
     * views. The general bar is rebuilt on every call, while the candidate bars are replaced and
     * animated only when no animation ran within the last second in the same orientation. It needs
     * summary and at least two ResultGroup entries when status is above 2.
     */
    public void setPercentageBars(List results, int status) {
        long time = Calendar.getInstance().getTimeInMillis();
        Log.v("", "setPercentageBars: " + (time - AppState.lastUpdateMillis));
        View view = new View(context);

        View view2 = new View(context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT);
        // Weights split the bar by the counted-tables share, for example 62.5% gives 0.625 for the
        // filled part and 0.375 for the rest.
        params.weight = summary.getCountedTablesPercent() / 100f;
        view.setLayoutParams(params);

        try {
            view.setBackgroundColor(Color.parseColor("#" + "003760"));
        } catch (Exception e) {
            view.setBackgroundColor(Color.parseColor("#" + "003760"));
        }

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT);
        params2.weight = 1 - (summary.getCountedTablesPercent() / 100f);
        view2.setLayoutParams(params2);

        try {
            view2.setBackgroundColor(Color.parseColor("#" + "cbcbcb"));
        } catch (Exception e) {
            view2.setBackgroundColor(Color.parseColor("#" + "cbcbcb"));
        }

        // The general bar is cleared before the two new parts are added, so repeated calls do not
        // accumulate views.
        generalPercentageBar.removeAllViews();
        generalPercentageBar.addView(view);
        generalPercentageBar.addView(view2);


        View view3 = new View(context);
        View view4 = new View(context);
        View view5 = new View(context);
        View view6 = new View(context);

        // Height 0 with a weight makes the first group's coloured part fill its share of the
        // vertical bar, for example 48% gives weight 0.48.
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);

        // At status 2 or below the coloured part gets no height and the background part all of it.
        if (status <= 2) {
            params3.weight = 0f;
        } else params3.weight = ((ResultGroup) results.get(0)).getPercentage2() / 100f;
        view3.setLayoutParams(params3);
        try {
            // The group colour is a hex string without '#'; a missing or invalid value falls back
            // to a fixed colour.
            view3.setBackgroundColor(Color.parseColor("#" + ((ResultGroup) results.get(0)).getColor()));
        } catch (Exception e) {
            view3.setBackgroundColor(Color.parseColor("#" + "000000"));
        }

        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);

        if (status <= 2) {
            params4.weight = 1f;
        } else {
            params4.weight = 1f - ((ResultGroup) results.get(0)).getPercentage2() / 100f;
            view4.setLayoutParams(params4);
        }

        try {
            view4.setBackgroundColor(Color.parseColor("#" + "f2f2f2"));
        } catch (Exception e) {
            view4.setBackgroundColor(Color.parseColor("#" + "f2f2f2"));
        }

        boolean animationPerformed = false;

        // AppState.lastUpdateMillis and lastOrientation are shared by all pages, so an animation
        // on any page within the last 1000 ms, in the same orientation, leaves these bars as they
        // are. A rotation forces a rebuild.
        if ((Calendar.getInstance().getTimeInMillis() - AppState.lastUpdateMillis) <= 1000
                && (getActivity() == null || getActivity().getResources().getConfiguration().orientation == AppState.lastOrientation)) {
            // Animated less than a second ago with the same orientation: keep the current bars
        } else {
            if (getActivity() != null) {
                // Recorded so the next call can tell whether the orientation changed.
                AppState.lastOrientation = getActivity().getResources().getConfiguration().orientation;
            }

            percentageBar1.removeAllViews();
            percentageBar1.addView(view4);
            percentageBar1.addView(view3);

            // Scales from zero height to full height with the pivot at the bottom, so the coloured
            // part grows upward over one second and keeps its final size.
            ScaleAnimation animation = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
            animation.setFillAfter(true);
            animation.setDuration(1000);
            view3.startAnimation(animation);
            animationPerformed = true;

            // Stamped after the animation starts, which opens the one-second window that
            // suppresses repeats.
            AppState.lastUpdateMillis = Calendar.getInstance().getTimeInMillis();
        }

        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);

        // The second group's bar uses the same weight rules, from the second list entry.
        if (status <= 2) {
            params5.weight = 0f;
        } else params5.weight = ((ResultGroup) results.get(1)).getPercentage2() / 100f;
        view5.setLayoutParams(params5);
        try {
            view5.setBackgroundColor(Color.parseColor("#" + ((ResultGroup) results.get(1)).getColor()));
        } catch (Exception e) {
            view5.setBackgroundColor(Color.parseColor("#" + "000000"));
        }

        LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);

        if (status <= 2) {
            params6.weight = 1f;
        } else {
            params6.weight = 1f - ((ResultGroup) results.get(1)).getPercentage2() / 100f;
            view6.setLayoutParams(params6);
        }

        try {
            view6.setBackgroundColor(Color.parseColor("#" + "f2f2f2"));
        } catch (Exception e) {
            view6.setBackgroundColor(Color.parseColor("#" + "f2f2f2"));
        }

        // The second bar follows the first: both are rebuilt and animated together, or both keep
        // their current views.
        if (animationPerformed) {
            percentageBar2.removeAllViews();
            percentageBar2.addView(view6);
            percentageBar2.addView(view5);

            ScaleAnimation animation2 = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
            animation2.setFillAfter(true);
            animation2.setDuration(1000);
            view5.startAnimation(animation2);
        }
    }

    /**
     * Same capping and formatting rules as formatPercentage, used for the counted-tables share.
     */
    public String formatGeneralPercentage(float percentage) {
        if (percentage > 100) percentage = 100;
        return (percentage != 0 && percentage != 100) ? String.format(Locale.FRANCE, "%.2f", percentage) : String.format(Locale.FRANCE, "%.0f", percentage);
    }

    /**
     * Shows the totals panel only while the placeholder is hidden; otherwise both data panels are
     * hidden.
     */
    public void showTotalInfo() {
        if (noInfoLayout.getVisibility() == View.GONE) {
            totalInfoLayout.setVisibility(View.VISIBLE);
            gResultsLayout.setVisibility(View.GONE);
        } else {
            totalInfoLayout.setVisibility(View.GONE);
            gResultsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides both data panels whether or not the placeholder is shown.
     */
    public void showPartialInfo() {
        if (noInfoLayout.getVisibility() == View.GONE) {
            totalInfoLayout.setVisibility(View.GONE);
            gResultsLayout.setVisibility(View.GONE);
        } else {
            totalInfoLayout.setVisibility(View.GONE);
            gResultsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the group results panel only while the placeholder is hidden; otherwise both data
     * panels are hidden.
     */
    public void showGroupResults() {
        if (noInfoLayout.getVisibility() == View.GONE) {
            gResultsLayout.setVisibility(View.VISIBLE);
            totalInfoLayout.setVisibility(View.GONE);
        } else {
            totalInfoLayout.setVisibility(View.GONE);
            gResultsLayout.setVisibility(View.GONE);
        }
    }

    public void setLoadingStep(String step) {
    }

    /**
     * Runs only when BaseActivity reports no active session; it logs an automatic refresh event
     * and starts a configuration download for this election.
     */
    public void autoUpdateResults() {
        Log.v("", "autoupdateResults in resultsDetailFragment");
        if (!BaseActivity.isSessionActive()) {
            MainActivity.sendTrackerEvent("REFRESH", "AUTO", "", status, tracker);
            new ConfigDownloaderTask(this, election, true, true).execute();
        }
    }

    /**
     * Re-runs the info loader only once results have been loaded at least once.
     */
    public void refreshInfo() {
        Log.v("", "autoupdateResults in resultsDetailFragment");
        if (results != null) {
            new InfoLoaderTask(this, true, false).execute();
        }
    }


    /**
     * activity is set in inflateLayout, so before the first inflate this does nothing.
     */
    public void reload() {
        //Fetching in background
        if (activity != null) {
            startLoading(activity);
        }
    }

    /**
     * Writes the summary figures into the totals panel using the status rules; with no summary
     * nothing changes. The dash and zero cases also empty the candidate bars, and every case with
     * a status of 1 or more (or none) shows the toolbar date.
     */
    public void showSummary() {
        if (summary != null) {
            if (status != null && status.getResultsStatus() < 2) {
                totalElectors.setText("-");
                totalTables.setText("-");
                percentageVotesPositives.setText("-%");
                totalVotesPositives.setText("-");
                percentageVotesWhite.setText("-%");
                totalVotesWhite.setText("-");
                percentageVotesNull.setText("-%");
                totalVotesNull.setText("-");
                percentageVotesContested.setText("-%");
                totalVotesContested.setText("-");
                formatToolbarDate(status.getResultsStatus());
                clearBarViews();
            } else if (status != null && status.getResultsStatus() == 2) {
                totalElectors.setText("0");
                totalTables.setText("0");
                percentageVotesPositives.setText("0%");
                totalVotesPositives.setText("0");
                percentageVotesWhite.setText("0%");
                totalVotesWhite.setText("0");
                percentageVotesNull.setText("0%");
                totalVotesNull.setText("0");
                percentageVotesContested.setText("0%");
                totalVotesContested.setText("0");
                formatToolbarDate(status.getResultsStatus());
                clearBarViews();
            } else if (status == null || status.getResultsStatus() >= 3) {
                totalElectors.setText(numberFormat.format(summary.getElectors()));
                totalTables.setText(numberFormat.format(summary.getTotalTables()));
                percentageVotesPositives.setText(formatPercentage(summary.getPositiveVotesPercent()) + "%");
                totalVotesPositives.setText(numberFormat.format(summary.getPositiveVotes()));
                percentageVotesWhite.setText(formatPercentage(summary.getBlankVotesPercent()) + "%");
                totalVotesWhite.setText(numberFormat.format(summary.getBlankVotes()));
                percentageVotesNull.setText(formatPercentage(summary.getNullVotesPercent()) + "%");
                totalVotesNull.setText(numberFormat.format(summary.getNullVotes()));
                percentageVotesContested.setText(formatPercentage(summary.getContestedVotesPercent()) + "%");
                totalVotesContested.setText(numberFormat.format(summary.getContestedVotes()));
                formatToolbarDate(status == null ? 3 : status.getResultsStatus());
            }
        }
    }

    /**
     * Decodes four fixed photo files from the app's files directory, two per candidate column, and
     * picks each column's layout by how many decoded.
     */
    public void loadPhotos() {
        //Loads the candidate photos stored in the app files dir

        int count = 0;

        // A missing or unreadable file gives a null bitmap and is simply counted as absent.
        bitmap = BitmapFactory.decodeFile(context.getFilesDir().getAbsolutePath() + "/fotoI1.png");
        if (bitmap != null) {
            count++;
            presImage1.setImageBitmap(bitmap);
            // The combined image shows the last photo decoded for its column, so the second photo
            // replaces the first when both exist.
            genImage1.setImageBitmap(bitmap);
        }

        bitmap = BitmapFactory.decodeFile(context.getFilesDir().getAbsolutePath() + "/fotoI2.png");
        if (bitmap != null) {
            count++;
            viceImage1.setImageBitmap(bitmap);
            genImage1.setImageBitmap(bitmap);
        }

        // Two photos select the multi-image layout, one selects the single-image layout, none
        // hides both; for example, with only the first file present, the single layout shows that
        // photo.
        if (count == 2) {
            partyImages1.setVisibility(View.VISIBLE);
            partyImage1.setVisibility(View.GONE);
        } else if (count == 1) {
            partyImages1.setVisibility(View.GONE);
            partyImage1.setVisibility(View.VISIBLE);
        } else if (count == 0) {
            partyImages1.setVisibility(View.GONE);
            partyImage1.setVisibility(View.GONE);
        }

        // Reset so the second column is counted on its own.
        count = 0;

        bitmap = BitmapFactory.decodeFile(context.getFilesDir().getAbsolutePath() + "/fotoD1.png");
        if (bitmap != null) {
            count++;
            presImage2.setImageBitmap(bitmap);
            genImage2.setImageBitmap(bitmap);
        }

        bitmap = BitmapFactory.decodeFile(context.getFilesDir().getAbsolutePath() + "/fotoD2.png");
        if (bitmap != null) {
            count++;
            viceImage2.setImageBitmap(bitmap);
            genImage2.setImageBitmap(bitmap);
        }

        if (count == 2) {
            partyImages2.setVisibility(View.VISIBLE);
            partyImage2.setVisibility(View.GONE);
        } else if (count == 1) {
            partyImages2.setVisibility(View.GONE);
            partyImage2.setVisibility(View.VISIBLE);
        } else if (count == 0) {
            partyImages2.setVisibility(View.GONE);
            partyImage2.setVisibility(View.GONE);
        }

    }

    /**
     * Empties only the two candidate bars; the general counted-tables bar keeps its views.
     */
    public void clearBarViews() {
        percentageBar1.removeAllViews();
        percentageBar2.removeAllViews();
    }

    /**
     * Runs after onCreateView; from here on setUserVisibleHint can act directly instead of
     * deferring. If the page is already visible it downloads configuration or shows cached data;
     * if it is not visible but cached, it starts a background info load. Any refresh that
     * setUserVisibleHint deferred runs last.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewReady = true;

        if (display != null) {
            // The panels are bound only when inflateLayout ran, which onCreateView skips when
            // there is saved state.
            if (totalInfoLayout != null && gResultsLayout != null) {
                if (display != null && !display.isSingleTypeView()) showTotalInfo();
                else if (display != null && !display.isListView()) showPartialInfo();
                else if (display != null && !display.isTotalView()) showGroupResults();
            }

            // Not cached starts a download with three flags; cached with no shared results starts
            // one with two flags; otherwise the shared cache is displayed.
            if (userVisible) {
                if (!cached) {
                    new ConfigDownloaderTask(this, election, true, false, true).execute();
                }
                else if (display != null) {
                    // A null or empty shared cache counts as nothing to show.
                    if (AppState.cachedResults == null || AppState.cachedResults != null &&
                            AppState.cachedResults.size() == 0) {
                        new ConfigDownloaderTask(this, election, true, false).execute();
                    } else {
                        //show cached totals and results
                        if (summary == null) {
                            // When this page has no summary yet it is read from the stored summary
                            // file and published as the shared cached summary.
                            summary = SummaryFileImporter.fetchSummary(context, electionIndex, election.getCode(), election.getSectionCode());
                            AppState.cachedSummary = summary;
                        }
                        // Results are drawn before the fields are replaced, so showResults uses
                        // this page's current summary for the counted-tables share; afterwards
                        // both fields hold the shared cached values.
                        showResults(AppState.cachedResults);
                        results = AppState.cachedResults;
                        summary = AppState.cachedSummary;
                        showSummary();
                    }
                }
            } else if (cached) {
                // Not visible yet but cached: a background info load is started with its remaining
                // flags false.
                new InfoLoaderTask(this, true, false,
                        false, false, false, false, false).execute();

            }
        }

        // A refresh deferred by setUserVisibleHint runs now that the views exist.
        if (pendingUpdate) {
            display.refreshButtons(electionKey, election, this);
            pendingUpdate = false;
        }

    }

    /**
     * Called by the pager as the page gains or loses visibility. On becoming visible it records
     * this election as the shared selection, refreshes the host's buttons (or defers that until
     * the view exists), logs a selection event, and shows or loads data if the view is ready.
     * election must be set, since its code is read without a check.
     */
    @Override
    public void setUserVisibleHint(boolean visible)
    {
        super.setUserVisibleHint(visible);
        if (visible) {
            // A change of election code or key resets the last selected position to -1 in the
            // shared state.
            if (AppState.selectedElectionCode != election.getCode() || !AppState.selectedElectionKey.equals(electionKey)) {
                AppState.selectedElectionCode = election.getCode();
                AppState.selectedElectionKey = electionKey;
                AppState.lastSelectedPosition = -1;

            }

            // Stored zero-based, for example page index 3 is saved as 2.
            AppState.selectedIndex0 = electionIndex - 1;

            // Before onViewCreated the button refresh is deferred through pendingUpdate.
            if (viewReady) {
                display.refreshButtons(electionKey, election, this);
            } else {
                pendingUpdate = true;
            }

            MainActivity.sendTrackerEvent("ELECTION_SELECTOR", "SELECT", electionKey +
                    " -  " + election.getName() + " - " + election.getLabel(), status, tracker);

            // These shared fields make this page the current selection for other screens.
            userVisible = true;
            AppState.selectedType = electionType;
            AppState.selectedIndex = electionIndex;

            if (viewReady) {
                // The toolbar date is shown only when a summary exists, with a null status treated
                // as 3.
                if (summary != null)    formatToolbarDate(status == null ? 3 : status.getResultsStatus());

                // With loaded results, this page's results and summary become the shared cached
                // copies before anything is redrawn.
                if (results != null && results.size() != 0) {
                    AppState.cachedResults = results;
                    AppState.cachedSummary = summary;

                    showSummary();

                    // status must be non-null here. Status 0 goes to the placeholder branch; a
                    // positive status shows the chosen panel and redraws the results.
                    if (results != null && results.size() != 0 && status.getResultsStatus() != 0) {
                        if (status.getResultsStatus() > 0) {
                            noInfoLayout.setVisibility(View.GONE);
                            if (display != null && !display.isSingleTypeView()) {
                                showTotalInfo();
                            }
                            else if (display != null && !display.isListView()) showPartialInfo();
                            else if (display != null && !display.isTotalView()) showGroupResults();
                            showResults(results);
                        }
                    } else {
                        // Reached for status 0 with results present: both data panels hide and the
                        // placeholder shows.
                        totalInfoLayout.setVisibility(View.GONE);
                        gResultsLayout.setVisibility(View.GONE);
                        noInfoLayout.setVisibility(View.VISIBLE);
                    }

                } else {
                    // With no results yet, a load thread and an info loader task are both started.
                    startLoading(activity);
                    new InfoLoaderTask(this, true, false, true).execute();
                }

                // The panel choice is applied again after the branches above may have changed
                // visibility.
                if (totalInfoLayout != null) {
                    if (display != null && !display.isSingleTypeView()) {
                        showTotalInfo();
                    }
                    else if (display != null && !display.isListView()) showPartialInfo();
                    else if (display != null && !display.isTotalView()) showGroupResults();
                }

                // The try block covers a null status on the test flag read, which is logged
                // instead of thrown.
                try {
                    startLoading(activity);

                    if (status.getTestResultsFlag() == 1) dataTestImage.setVisibility(View.VISIBLE);
                    else    dataTestImage.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            // Losing visibility only clears the flag; the views are left as they are.
            userVisible = false;
            if (viewReady) {
            }

        }

        // Runs on every call, visible or not, with the activity captured by inflateLayout, which
        // is still null before the first inflate.
        startLoading(activity);
    }



}
