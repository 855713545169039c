/*
 * Shows one selection's election results: summary totals for electors, tables, vote categories and
 * participation, an expandable per-list breakdown, and a toolbar subtitle with the data's date and
 * time. onCreateView calls buildView only for a fresh fragment with a selection; buildView
 * inflates the layout, looks up the views, loads the summary and list for the selection, and fills
 * them through fillValues, which writes dashes, zeros or real figures depending on the results
 * status. The status also chooses between the no-info panel and the result panels, and the owning
 * ResultsFragment's isListView picks the detail panel over the totals panel. When the page becomes
 * visible, setUserVisibleHint logs an analytics event, publishes its list and summary to AppState,
 * where onViewCreated of an auto-loading fragment can pick them up, refreshes the values and
 * starts a background connection check. setUserVisibleHint touches views only after onViewCreated
 * has set viewCreated.
 */
package gov.dalsarex.elecciones2015.results;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.b.i;

import gov.dalsarex.elecciones2015.EleccionesApplication;
import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.TrackerId;
import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.adapter.ResultsExpandableAdapter;
import gov.dalsarex.elecciones2015.data.AltDetailLoader;
import gov.dalsarex.elecciones2015.data.GuardedSummaryImporter;
import gov.dalsarex.elecciones2015.entity.ElectionSummary;
import gov.dalsarex.elecciones2015.entity.PartyResult;
import gov.dalsarex.elecciones2015.model.ResultData;
import gov.dalsarex.elecciones2015.util.AppState;
import gov.dalsarex.elecciones2015.util.AppUtils;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class ResultsDetailFragment2 extends Fragment{

	boolean loaded = false;
	String electionName = "";
    Context context;
    ExpandableListView listView;
    ResultsExpandableAdapter listAdapter;
	/**
	 * Raw list handed to ResultsExpandableAdapter; filled by AltDetailLoader in buildView or taken
	 * from AppState.savedListItems, and a null or empty list makes setUserVisibleHint start a
	 * connection check instead of filling values.
	 */
	List listItems;
	ElectionSummary selection;
    Activity activity;
    /**
     * Group index passed to every adapter built here; set to 0 in the full constructor and not
     * changed anywhere in this class.
     */
    int expandedGroup;
    boolean visibleToUser;
    /**
     * Owning results screen; its isListView picks showDetailInfo over showTotalInfo, and a null
     * session falls back to the totals panel in buildView and skips all of onViewCreated's panel
     * and reload work.
     */
    ResultsFragment session;
    /**
     * Summary figures plus raw date and time strings for the toolbar; while null, fillValues
     * writes nothing and setUserVisibleHint skips the toolbar refresh.
     */
    PartyResult partyResult;
    TextView resumeElectorsLabel, electorsLabel, totalElectors,tablesTotalLabel,
        totalTables, resumeVotesLabel, votesPositivesLabel, positivesPercentage,
        totalPositives,  votesWhiteLabel, whitePercentage, whiteTotal, votesNullLabel,
        nullPercentage, nullTotal, votesContestedLabel, contestedPercentage,
        contestedTotal, participationLabel, participationPercentage, tablesLabel,
        tablesPercentage, noInfoTitle, noInfoSubtitle;
	Toolbar toolbar;
    TextView toolbarTitle;
	TextView toolbarSubtitle;

	ScrollView noInfoScroll, totalScroll;
    LinearLayout refreshIndicator;
    RelativeLayout detailInfo, noInfo;
    LinearLayout totalInfo;
    ImageView noInfoImage, noWifiImage, dataTestImage, openGraphImage;


    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    i tracker;
    /**
     * Status code read throughout: buildView's switch and setUserVisibleHint show the no-info
     * panel for 0, and fillValues prints dashes below 2, zeros at exactly 2 and real figures at 3
     * or more, treating a null status like 3.
     */
    ResultData resultStatus;
    /**
     * Italian-locale formatter groups thousands with dots, so 1234567 prints as 1.234.567.
     */
    NumberFormat nf;

    /**
     * Sent to GraphActivity as the election extra and used with the selection's codes to load the
     * summary and the list.
     */
    int electionId = 0;
    boolean created;
    /**
     * Set by onViewCreated; setUserVisibleHint touches views only once this is true, since a pager
     * can call it before the views exist.
     */
    boolean viewCreated;
    /**
     * Lets onViewCreated reuse the list and summary saved in AppState when this page is already
     * visible.
     */
    boolean autoLoad;


    /**
     * Page index written to AppState.savedPosition each time this fragment becomes visible.
     */
    int position;

	/**
	 * Leaves selection, context, prefs and nf null; with no selection, onCreateView skips
	 * buildView and the page stays an empty layout.
	 */
	public ResultsDetailFragment2(){

	}



    /**
     * context must be non-null because the private preferences file is opened here; the fragment
     * starts hidden, without a view, with group 0 as the expanded index.
     */
    public ResultsDetailFragment2(int electionId, ElectionSummary selection,
                                  Context context, ResultsFragment session,
                                  String electionName, ResultData resultStatus, int position,
                                  boolean autoLoad) {
		this.selection = selection;
        this.electionId = electionId;
        this.context = context;
        this.session= session;
        this.expandedGroup = 0;
        this.visibleToUser = false;
        this.viewCreated = false;
        this.prefs = context.getSharedPreferences("ELECCIONESAR_PREFS", context.MODE_PRIVATE);
        this.prefsEditor = prefs.edit();
        this.nf = NumberFormat.getNumberInstance(Locale.ITALIAN);
        this.electionName = electionName;
        this.resultStatus = resultStatus;
        this.position = position;
        this.autoLoad = autoLoad;
	}
	
		
	/**
	 * Builds the fragment through the full constructor; visibleToUser stays false until
	 * setUserVisibleHint(true) arrives.
	 */
	public static ResultsDetailFragment2 newInstance(int electionId, ElectionSummary selection,
                                                     boolean visibleToUser, Context context,
                                                     ResultsFragment session,
                                                     String electionName, ResultData resultStatus,
                                                     int position, boolean autoLoad) {

        ResultsDetailFragment2 fragment = new ResultsDetailFragment2(electionId , selection, context, session,
                    electionName, resultStatus, position, autoLoad);

        return fragment;
	}

	/**
	 * Fills the no-info panel's title and subtitle from the Spanish translations; any exception,
	 * such as the views not being looked up yet, is printed and the texts stay as they were.
	 */
	private void showNoInfo() {
        try
        {
            noInfoTitle.setText(AppState.translations.translate("es", "estado_0_text"));
            noInfoSubtitle.setText(AppState.translations.translate("es", "estado_0_description"));

        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Formats with Locale.FRANCE, which uses a comma as the decimal mark: 45.678 gives 45,68,
     * while exactly 0 and 100 drop the decimals and give 0 and 100.
     */
    public String formatPercent(float bPercentage) {
        String auxStr = "";

        // Only exact 0.0 and 100.0 skip decimals; 99.999 still takes the two-decimal path and
        // prints 100,00.
        if(bPercentage!=0.0 && bPercentage!=100.0)
            auxStr = String.format(Locale.FRANCE, "%.2f", bPercentage);
        else
            auxStr = String.format(Locale.FRANCE, "%.0f", bPercentage);

        return auxStr;
    }

    /**
     * Writes Spanish-translated section and field labels; all share one try block, so the first
     * failure leaves every later label untouched.
     */
    public void setLabels(){
        try
        {


            resumeElectorsLabel.setText(AppState.translations.translate("es", "result_resumen_header_section1"));
            electorsLabel.setText(AppState.translations.translate("es", "result_resumen_electores"));
            tablesTotalLabel.setText(AppState.translations.translate("es", "result_resumen_mesas"));
            resumeVotesLabel.setText(AppState.translations.translate("es", "result_resumen_header_section2"));
            votesPositivesLabel.setText(AppState.translations.translate("es", "result_resumen_afirmativos"));
            votesWhiteLabel.setText(AppState.translations.translate("es", "result_resumen_blancos"));
            votesNullLabel.setText(AppState.translations.translate("es", "result_resumen_nulos"));
            votesContestedLabel.setText(AppState.translations.translate("es", "result_resumen_recurridos"));

            noInfoTitle.setText(AppState.translations.translate("es", "estado_0_text"));
            noInfoSubtitle.setText(AppState.translations.translate("es", "estado_0_description"));
            participationLabel.setText(AppState.translations.translate("es", "result_list_participacion"));
            tablesLabel.setText(AppState.translations.translate("es", "result_list_mesas_escrutadas"));
            // Replaces the resource title that buildView set earlier, so the translated title
            // shows whenever this line is reached.
            toolbarTitle.setText(AppState.translations.translate("es", "app_header_title_resultados_agosto"));

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the toolbar subtitle from partyResult's date and time strings; a status of 0 hides
     * the subtitle instead, and any failure while building it leaves the subtitle visible but
     * empty.
     */
    public void formatToolbarDate(int resultStatusTotal){

        // Each branch hides the graph icon, so the icon stays hidden whatever the selection code,
        // election or status.
        if(selection.getCode() == 99 && (electionId == 1 || electionId == 8)){
            if(resultStatusTotal >= 3){
                openGraphImage.setVisibility(View.GONE);
            } else {
                openGraphImage.setVisibility(View.GONE);
            }
        } else {
            openGraphImage.setVisibility(View.GONE);
        }

        Log.v("", "formatToolbarDate");

		String dateFormat = "";
		if(resultStatusTotal == 0){

			// The toolbar belongs to the host activity, so activity must already be set; it is
			// looked up once and then reused.
			if(toolbar == null)
				toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
			toolbarSubtitle = (TextView)toolbar.findViewById(R.id.toolbar_subtitle);
            toolbarSubtitle.setVisibility(View.GONE);
            toolbarSubtitle.setText("");
            
		} else {

			try {
                if(toolbar == null)
			      toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
                toolbarSubtitle = (TextView)toolbar.findViewById(R.id.toolbar_subtitle);
                toolbarSubtitle.setVisibility(View.VISIBLE);
                // Cleared before parsing so a failed parse or format leaves an empty subtitle
                // rather than a stale one.
                toolbarSubtitle.setText("");

                // The first two characters are the day and the rest is the month; a null
                // partyResult or a date shorter than two characters throws and is caught below.
                String ddStr = partyResult.getDate();
                String monthStr = ddStr.substring(2, ddStr.length());
                ddStr = ddStr.substring(0, 2);

                // Split the same way: two characters of hour, the rest as minutes.
                String hhStr = partyResult.getTime();
                String minuteStr = hhStr.substring(2, hhStr.length());
                hhStr = hhStr.substring(0, 2);

                dateFormat = AppState.translations.translate("es", "app_header_subtitle_date_hour");
                Log.v("","dateFormat: " + dateFormat);
                // Turn each '@' placeholder into a positional format specifier
                int index = 0;
                for(int i = 0; i < dateFormat.length(); i++) {

                    if (dateFormat.charAt(i) == '@'){

                        // The escaped dollar turns the n-th '@' into the literal text n$s; only
                        // where the template already has '%' in front, as in %@, does this form a
                        // positional specifier such as %1$s. Earlier '@' are already replaced, so
                        // replaceFirst hits the one found at i, and the loop bound is reread as
                        // the string grows.
                        dateFormat = dateFormat.replaceFirst("@", (index+1) + "\\$s");
                        index = index + 1;
                    }
                }
                Log.v("","dateFormat: " + dateFormat);

                // Arguments map in order to %1$s day, %2$s month, %3$s hour and %4$s minute; a
                // fifth placeholder would throw MissingFormatArgumentException and leave the
                // subtitle empty.
                String dateFormatted = String.format(dateFormat, ddStr, monthStr, hhStr, minuteStr);
                Log.v("", "dateFormatted: " + dateFormatted);

                // Removes the space after every colon, so text such as 'hh: mm' becomes 'hh:mm'.
                dateFormatted = dateFormatted.replace(": ", ":");
			    toolbarSubtitle.setText(dateFormatted);
            } catch(Exception ex) {
                ex.printStackTrace();
            }
		}
	}
	
	/**
	 * Starts a fresh CheckConnectionThread per call, so the connectivity lookup runs off the UI
	 * thread and its result comes back through activity.runOnUiThread.
	 */
	public void loadData(Activity activity){
		
		CheckConnectionThread thread = new CheckConnectionThread(this, activity);
		thread.start();
	}

    /**
     * Sizes the no-info image as a square from the screen width: 30% in portrait and 20% in
     * landscape whatever the screen size class; other orientation values leave the image
     * unchanged.
     */
    public void adjustImageSize(Configuration orientation){
        LinearLayout.LayoutParams params;
        RelativeLayout.LayoutParams paramsLand;
        int size = 0;
        int width = 0;
        // Display.getSize needs API 13; older versions fall back to getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size2 = new Point();

        Display display = activity.getWindowManager().getDefaultDisplay();

            display.getSize(size2);
            width = size2.x;
        }
            else
            {
                Display display = activity.getWindowManager().getDefaultDisplay();
                width = display.getWidth();
            }

        if(orientation.orientation == orientation.ORIENTATION_PORTRAIT) {

            if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                size = (int) (width * 0.3);


            } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    == 4) {
                size = (int) (width * 0.3);

            } else {
                size = (int) (width * 0.3);
            }

            // LinearLayout params here and RelativeLayout params in landscape must match the
            // image's parent in that orientation's layout. For a 1080-pixel width: size 324, left
            // margin 32, top margin 162.
            params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size/10, size/2, 0, 0);
            noInfoImage.setLayoutParams(params);

        } else if(orientation.orientation==orientation.ORIENTATION_LANDSCAPE) {
            Log.v("", "Results Fragment Orientation Landscape");
            if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                size = (int) (width * 0.2);


            } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    == 4) {
                size = (int) (width * 0.2);

            } else {
                size = (int) (width * 0.2);
            }

            // For a 1920-pixel width: size 384, left margin 38, no top margin.
            paramsLand = new RelativeLayout.LayoutParams(size, size);
            paramsLand.setMargins(size/10, 0, 0, 0);
            noInfoImage.setLayoutParams(paramsLand);
        }
    }

	/**
	 * Inflates the results layout into container and wires every view; getActivity and selection
	 * must be non-null, and with restore set it first refills the views from the list and summary
	 * already held, before loading fresh ones.
	 */
	public void buildView(LayoutInflater inflater, ViewGroup container, boolean restore){
		
		// Clears the container first so a repeated build does not stack a second copy of the
		// layout.
		container.removeAllViewsInLayout();

		// With a non-null root, inflate attaches the layout and returns the root, so rootView is
		// the container itself.
		View rootView = inflater.inflate(
                R.layout.results_detail_fragment, container);
		
		context = getActivity();
	    activity = getActivity();

        try
        {
            // The toolbar lives in the host activity's layout; failures here are printed and the
            // rest of the build goes on.
            toolbar = (Toolbar) activity.findViewById(R.id.toolbar);

            toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
            toolbarSubtitle = (TextView)toolbar.findViewById(R.id.toolbar_subtitle);

            toolbarTitle.setText(R.string.app_header_title_resultados);
            toolbarTitle.setTypeface(AppUtils.loadRegularFont(context));
            toolbarSubtitle.setTypeface(AppUtils.loadLightFont(context));


            ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        } catch(Exception ex) {
            ex.printStackTrace();
        }
			
	    refreshIndicator = (LinearLayout)rootView.findViewById(R.id.refreshIndicator);
	    noInfoScroll = (ScrollView)rootView.findViewById(R.id.scrollNoInfo);
	    totalScroll = (ScrollView)rootView.findViewById(R.id.scrollTotal);
        dataTestImage = (ImageView)rootView.findViewById(R.id.dataTestImage);
        noWifiImage = (ImageView)rootView.findViewById(R.id.noWifiImage);
        openGraphImage = (ImageView) rootView.findViewById(R.id.imageOpenGraph);

        // Every branch hides the graph icon; the click listener attached below only fires while
        // the icon is visible.
        if(selection.getCode() == 99 && (electionId == 1 || electionId == 8)){
            if(resultStatus.getResultsStatus() >= 3){
                openGraphImage.setVisibility(View.GONE);
            } else {
                openGraphImage.setVisibility(View.GONE);
            }
        } else {
            openGraphImage.setVisibility(View.GONE);
        }
        openGraphImage.setOnClickListener(new OpenGraphClickListener(this));


	    participationLabel = (TextView)rootView.findViewById(R.id.textViewParticipation);
	    participationLabel.setTypeface(AppUtils.loadLightFont(context));
	    participationPercentage = (TextView)rootView.findViewById(R.id.textViewParticipationPercentage);
	    participationPercentage.setTypeface(AppUtils.loadBoldFont(context), Typeface.BOLD);
	    tablesLabel = (TextView)rootView.findViewById(R.id.textViewTables);
	    tablesLabel.setTypeface(AppUtils.loadLightFont(context));
	    tablesPercentage = (TextView)rootView.findViewById(R.id.textViewTablesPercentage);
	    tablesPercentage.setTypeface(AppUtils.loadBoldFont(context), Typeface.BOLD);

	    detailInfo = (RelativeLayout)rootView.findViewById(R.id.detailInfo);
	    totalInfo = (LinearLayout)rootView.findViewById(R.id.totalInfo);
	    noInfo = (RelativeLayout)rootView.findViewById(R.id.noInfo);

        if(resultStatus!=null) {

            // Flag 1 shows the test-data marker; any other value hides it.
            if(resultStatus.getTestResultsFlag()==1){
                dataTestImage.setVisibility(View.VISIBLE);
            } else {
                dataTestImage.setVisibility(View.GONE);
            }

            // Picks the panel by status: 0 shows only the no-info panel, 1 through 4 hide it and
            // show the detail or totals panel, and other codes leave the panels as the layout has
            // them.
            switch (resultStatus.getResultsStatus()) {

                case 0:
                    detailInfo.setVisibility(View.GONE);
                    totalInfo.setVisibility(View.GONE);
                    noInfo.setVisibility(View.VISIBLE);
                    // noInfoTitle and noInfoSubtitle are found further down; setLabels later
                    // writes the same two texts to them.
                    showNoInfo();
                    break;
                case 1:
                    noInfo.setVisibility(View.GONE);
                    if (session != null && session.isListView())
                        showDetailInfo();
                    else
                        showTotalInfo();
                    break;
                case 2:
                    // Status 2 and up also make both percentage views visible.
                    participationPercentage.setVisibility(View.VISIBLE);
                    tablesPercentage.setVisibility(View.VISIBLE);
                    noInfo.setVisibility(View.GONE);
                    if (session != null && session.isListView())
                        showDetailInfo();
                    else
                        showTotalInfo();
                    break;
                case 3:
                    participationPercentage.setVisibility(View.VISIBLE);
                    tablesPercentage.setVisibility(View.VISIBLE);
                    noInfo.setVisibility(View.GONE);
                    if (session != null && session.isListView())
                        showDetailInfo();
                    else
                        showTotalInfo();

                    break;
                case 4:
                    participationPercentage.setVisibility(View.VISIBLE);
                    tablesPercentage.setVisibility(View.VISIBLE);
                    noInfo.setVisibility(View.GONE);
                    if (session != null && session.isListView())
                        showDetailInfo();
                    else
                        showTotalInfo();
                    break;
                default:
            }
        }

	    listView = (ExpandableListView) rootView.findViewById(R.id.listViewLists);
	    // GroupClickListener consumes group clicks, so tapping a header does not expand or
	    // collapse it.
	    listView.setOnGroupClickListener(new GroupClickListener(this));
    	   
	    resumeElectorsLabel = (TextView)rootView.findViewById(R.id.textViewResumeElectors);
	    electorsLabel = (TextView)rootView.findViewById(R.id.textViewTotalElectors);
	    totalElectors = (TextView)rootView.findViewById(R.id.totalElectors);
	    totalElectors.setTypeface(AppUtils.loadRegularFont(context));
	    tablesTotalLabel = (TextView)rootView.findViewById(R.id.textViewTotalTables);
	    totalTables = (TextView)rootView.findViewById(R.id.totalTables);
	    totalTables.setTypeface(AppUtils.loadRegularFont(context));

	    resumeVotesLabel = (TextView)rootView.findViewById(R.id.textViewResumeVotes);
	    votesPositivesLabel = (TextView)rootView.findViewById(R.id.textViewVotesPositives);
	    votesPositivesLabel.setTypeface(AppUtils.loadRegularFont(context));
	    positivesPercentage = (TextView)rootView.findViewById(R.id.percentageVotesPositives);
	    totalPositives = (TextView)rootView.findViewById(R.id.totalVotesPositives);
	    positivesPercentage.setTypeface(AppUtils.loadRegularFont(context));
	    totalPositives.setTypeface(AppUtils.loadRegularFont(context));

	    votesWhiteLabel = (TextView)rootView.findViewById(R.id.textViewVotesWhite);
	    votesWhiteLabel.setTypeface(AppUtils.loadRegularFont(context));
	    whitePercentage = (TextView)rootView.findViewById(R.id.percentageVotesWhite);
	    whiteTotal = (TextView)rootView.findViewById(R.id.totalVotesWhite);
	    whitePercentage.setTypeface(AppUtils.loadRegularFont(context));
	    whiteTotal.setTypeface(AppUtils.loadRegularFont(context));

	    votesNullLabel = (TextView)rootView.findViewById(R.id.textViewVotesNull);
	    votesNullLabel.setTypeface(AppUtils.loadRegularFont(context));
	    nullPercentage = (TextView)rootView.findViewById(R.id.percentageVotesNull);
	    nullTotal = (TextView)rootView.findViewById(R.id.totalVotesNull);
	    nullPercentage.setTypeface(AppUtils.loadRegularFont(context));
	    nullTotal.setTypeface(AppUtils.loadRegularFont(context));

	    votesContestedLabel = (TextView)rootView.findViewById(R.id.textViewVotesContested);
	    votesContestedLabel.setTypeface(AppUtils.loadRegularFont(context));
	    contestedPercentage = (TextView)rootView.findViewById(R.id.percentageVotesContested);
	    contestedTotal = (TextView)rootView.findViewById(R.id.totalVotesContested);
	    contestedPercentage.setTypeface(AppUtils.loadRegularFont(context));
	    contestedTotal.setTypeface(AppUtils.loadRegularFont(context));

	    noInfoTitle = (TextView)rootView.findViewById(R.id.noInfoTitle);
	    noInfoTitle.setTypeface(AppUtils.loadRegularFont(context));
	    noInfoSubtitle = (TextView)rootView.findViewById(R.id.noInfoSubtitle);
	    noInfoSubtitle.setTypeface(AppUtils.loadRegularFont(context));


        // Rebuilds from the list and summary this instance already holds; the refill follows the
        // same three-way status rule as fillValues.
        if(restore) {

            if(listItems != null) {
                listAdapter = new ResultsExpandableAdapter(context,
                        listItems, activity, listView, expandedGroup, resultStatus);
                listView.setAdapter(listAdapter);
            }

            if(partyResult != null) {

                if(resultStatus!=null && resultStatus.getResultsStatus()<2) {


                    totalElectors.setText("-");

                    totalTables.setText("-");

                    positivesPercentage.setText("-");

                    totalPositives.setText("-");

                    whitePercentage.setText("-");

                    whiteTotal.setText("-");

                    nullPercentage.setText("-");

                    nullTotal.setText("-");

                    contestedPercentage.setText("-");

                    contestedTotal.setText("-");

                    participationPercentage.setText(": -");

                    tablesPercentage.setText("-");

                    formatToolbarDate(resultStatus.getResultsStatus());

                } else if(resultStatus!=null && resultStatus.getResultsStatus()==2) {

                    totalElectors.setText("0");

                    totalTables.setText("0");

                    positivesPercentage.setText("0%");

                    totalPositives.setText("0");

                    whitePercentage.setText("0%");

                    whiteTotal.setText("0");

                    nullPercentage.setText("0%");

                    nullTotal.setText("0");

                    contestedPercentage.setText("0%");

                    contestedTotal.setText("0");

                    participationPercentage.setText(": 0%");

                    tablesPercentage.setText("0");

                    formatToolbarDate(resultStatus.getResultsStatus());

                } else if(resultStatus==null || resultStatus.getResultsStatus()>=3) {


                    totalElectors.setText(nf.format(partyResult.getElectors()));

                    totalTables.setText(nf.format(partyResult.getTotalTables()));

                    positivesPercentage.setText(formatPercent(partyResult.getPositiveVotesPercent()) + "%");

                    totalPositives.setText(nf.format(partyResult.getPositiveVotes()));

                    whitePercentage.setText(formatPercent(partyResult.getBlankVotesPercent()) + "%");

                    whiteTotal.setText(nf.format(partyResult.getBlankVotes()));

                    nullPercentage.setText(formatPercent(partyResult.getNullVotesPercent()) + "%");

                    nullTotal.setText(nf.format(partyResult.getNullVotes()));

                    contestedPercentage.setText(formatPercent(partyResult.getContestedVotesPercent()) + "%");

                    contestedTotal.setText(nf.format(partyResult.getContestedVotes()));

                    participationPercentage.setText(": " + formatPercent(partyResult.getParticipationPercent()) + "%");

                    tablesPercentage.setText(nf.format(partyResult.getCountedTables()));

                    formatToolbarDate(resultStatus == null ? 3 : resultStatus.getResultsStatus());

                }
            }

        }


	    // Runs after every label view is found; it also overwrites the toolbar title set above.
	    setLabels();

        noInfoImage = (ImageView)rootView.findViewById(R.id.imageNoInfo);
        // Must follow the noInfoImage lookup on the line above, since that is the view it resizes.
        adjustImageSize(activity.getResources().getConfiguration());
        // Loads the summary and the per-list details for this selection's code and section code,
        // replacing anything held before.
        partyResult = GuardedSummaryImporter.fetchSummary(context, electionId, selection.getCode(), selection.getSectionCode());
        listItems = AltDetailLoader.loadDetails(selection.getCode(), electionId, selection.getSectionCode(), context);





        // From here the no-info panel is hidden and the percentages shown whatever the status,
        // undoing the status-0 choice made in the switch above.
        participationPercentage.setVisibility(View.VISIBLE);
        tablesPercentage.setVisibility(View.VISIBLE);
        noInfo.setVisibility(View.GONE);
        listAdapter = new ResultsExpandableAdapter(context,
                listItems, activity, listView, expandedGroup, resultStatus);
        listView.setAdapter(listAdapter);
        fillValues();
        // noInfo is GONE at this point, so the chosen panel always becomes visible.
        if (session != null && session.isListView())
            showDetailInfo();
        else
            showTotalInfo();


    }


	/**
	 * Shows the totals panel only while the no-info panel is hidden; otherwise both result panels
	 * are hidden so only the no-info panel remains.
	 */
	public void showTotalInfo(){
		
		if(noInfo.getVisibility()==View.GONE){
			totalInfo.setVisibility(View.VISIBLE);
			detailInfo.setVisibility(View.GONE);
		} else {
			totalInfo.setVisibility(View.GONE);
			detailInfo.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Mirror of showTotalInfo for the detail panel.
	 */
	public void showDetailInfo(){
		
		if(noInfo.getVisibility()==View.GONE){
			detailInfo.setVisibility(View.VISIBLE);
			totalInfo.setVisibility(View.GONE);
		} else {
			totalInfo.setVisibility(View.GONE);
			detailInfo.setVisibility(View.GONE);
		}
	}
	

	
	/**
	 * Writes the summary views from partyResult by status: dashes below 2, zeros at exactly 2, and
	 * the real figures at 3 or more or with a null status; each path ends by refreshing the
	 * toolbar subtitle. A null partyResult leaves every view unchanged.
	 */
	public void fillValues(){

        if(partyResult != null) {

            // Negative codes also land in this dash branch.
            if(resultStatus!=null && resultStatus.getResultsStatus()<2) {


                totalElectors.setText("-");

                totalTables.setText("-");

                positivesPercentage.setText("-");

                totalPositives.setText("-");

                whitePercentage.setText("-");

                whiteTotal.setText("-");

                nullPercentage.setText("-");

                nullTotal.setText("-");

                contestedPercentage.setText("-");

                contestedTotal.setText("-");

                participationPercentage.setText(": -");

                tablesPercentage.setText("-");

                formatToolbarDate(resultStatus.getResultsStatus());

            } else if(resultStatus!=null && resultStatus.getResultsStatus()==2) {

                // Status 2: counts print as 0 and percentages as 0%, without reading partyResult's
                // figures.
                totalElectors.setText("0");

                totalTables.setText("0");

                positivesPercentage.setText("0%");

                totalPositives.setText("0");

                whitePercentage.setText("0%");

                whiteTotal.setText("0");

                nullPercentage.setText("0%");

                nullTotal.setText("0");

                contestedPercentage.setText("0%");

                contestedTotal.setText("0");

                participationPercentage.setText(": 0%");

                tablesPercentage.setText("0");

                formatToolbarDate(resultStatus.getResultsStatus());

            } else if(resultStatus==null || resultStatus.getResultsStatus()>=3) {


                // Counts go through nf and percentages through formatPercent, so a positive-vote
                // percentage of 52.5 prints as 52,50%.
                totalElectors.setText(nf.format(partyResult.getElectors()));

                totalTables.setText(nf.format(partyResult.getTotalTables()));

                positivesPercentage.setText(formatPercent(partyResult.getPositiveVotesPercent()) + "%");

                totalPositives.setText(nf.format(partyResult.getPositiveVotes()));

                whitePercentage.setText(formatPercent(partyResult.getBlankVotesPercent()) + "%");

                whiteTotal.setText(nf.format(partyResult.getBlankVotes()));

                nullPercentage.setText(formatPercent(partyResult.getNullVotesPercent()) + "%");

                nullTotal.setText(nf.format(partyResult.getNullVotes()));

                contestedPercentage.setText(formatPercent(partyResult.getContestedVotesPercent()) + "%");

                contestedTotal.setText(nf.format(partyResult.getContestedVotes()));

                participationPercentage.setText(": " + formatPercent(partyResult.getParticipationPercent()) + "%");

                tablesPercentage.setText(nf.format(partyResult.getCountedTables()));

                // A null status is passed as 3, so the date is still parsed and shown.
                formatToolbarDate(resultStatus == null ? 3 : resultStatus.getResultsStatus());

            }
        }
	}
	

	/**
	 * Returns a new empty LinearLayout that buildView fills; with saved state or no selection it
	 * stays empty, since nothing here rebuilds from the bundle.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Log.v("", "onCreate ResultsDetailFragment");
        this.created = true;

        // The analytics tracker is created only when the analytics flag is 1. In every other case
        // the tracker passed to sendTrackerEvent is null.
        if(resultStatus!=null && resultStatus.getAnalyticsFlag()==1)
            tracker = ((EleccionesApplication) getActivity().getApplication())
                    .getTracker(TrackerId.APP_TRACKER, resultStatus.getAnalyticsKey());

	    LinearLayout layout = new LinearLayout(getActivity());
	    
	    if(savedInstanceState == null && selection!=null){

	    	buildView(inflater, layout, false);
	    }

	    return layout;
	}

    /**
     * Marks the view as created, re-applies the panel choice and, for a visible auto-loading page,
     * adopts the list and summary saved in AppState.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewCreated = true;

        if(session!=null) {
            // The panels exist only if buildView ran.
            if (totalInfo != null && detailInfo != null) {
                if (session != null && session.isListView())
                    showDetailInfo();
                else
                    showTotalInfo();
            }

            if (visibleToUser) {


                // Takes the list and summary that setUserVisibleHint published to AppState and
                // refills the summary views from them.
                if(autoLoad && session!=null && AppState.savedListItems != null && AppState.savedListItems.size()>0){
                    listAdapter = new ResultsExpandableAdapter(context,
                            AppState.savedListItems, activity, listView, expandedGroup, resultStatus);
                    listView.setAdapter(listAdapter);
                    listItems = AppState.savedListItems;
                    partyResult = AppState.savedPartyResult;
                    fillValues();
                }


            } else if(autoLoad) {


            }
        }
    }

	/**
	 * Called with true when this page becomes the visible one and with false when it stops being
	 * so; only the true case does work.
	 */
	@Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
        	
        	// The event label joins electionName, the selection's name and label; selection must
        	// be non-null, and tracker is null unless the status enabled analytics.
        	MainActivity.sendTrackerEvent(  "ELECTION_SELECTOR",
                    "SELECT", electionName + " -  " + selection.getName() + " - " + selection.getLabel(),
                    resultStatus, tracker);
        	        	
        	visibleToUser = true;

                    // Recorded even before the view exists.
                    AppState.savedPosition = position;
                    // Everything below touches views, so it waits until onViewCreated has run.
                    if(viewCreated){
                        if(partyResult != null){
                            formatToolbarDate(resultStatus == null ? 3 : resultStatus.getResultsStatus());

                        }

                        // Nothing loaded yet: start a connection check instead of filling values.
                        if(listItems == null || listItems.size() == 0){
                            loadData(activity);
                        } else {
                            // Publishes this page's data as the shared copy that onViewCreated of
                            // an auto-loading fragment reuses.
                            AppState.savedListItems = listItems;
                            AppState.savedPartyResult = partyResult;

                            fillValues();

                            // Requires resultStatus to be non-null once the list has items; a
                            // positive status rebuilds the adapter, status 0 shows the no-info
                            // panel, and a negative status changes nothing.
                            if(listItems != null && listItems.size() != 0 && resultStatus.getResultsStatus() != 0){
                                if(resultStatus.getResultsStatus()>0){
                                    noInfo.setVisibility(View.GONE);
                                    if (session != null && session.isListView())
                                        showDetailInfo();
                                    else
                                        showTotalInfo();
                                    listAdapter = new ResultsExpandableAdapter(context,
                                            listItems, activity, listView, expandedGroup, resultStatus);
                                    listView.setAdapter(listAdapter);
                                }
                            } else {
                                // Status 0 with items: only the no-info panel stays visible.
                                detailInfo.setVisibility(View.GONE);
                                totalInfo.setVisibility(View.GONE);
                                noInfo.setVisibility(View.VISIBLE);
                            }
                        }

                        // Re-applies the panel choice, which respects the no-info panel set just
                        // above.
                        if(totalInfo != null && detailInfo != null){
                            if(session!=null && session.isListView())
                                showDetailInfo();
                            else
                                showTotalInfo();
                        }

                        try {
                            // Starts a connection check on every visible transition, in addition
                            // to the one above for an empty list; an exception, including one from
                            // a null resultStatus, skips the test-marker update.
                            loadData(activity);

                            if (resultStatus.getTestResultsFlag() == 1) {
                                dataTestImage.setVisibility(View.VISIBLE);
                            } else {
                                dataTestImage.setVisibility(View.GONE);
                            }

                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }
                    }


        } else {
            // Only the flag changes when the page is hidden.
            visibleToUser = false;
            if(viewCreated){


            }
        }
    }
}
