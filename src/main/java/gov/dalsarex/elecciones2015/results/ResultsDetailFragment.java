/*
 * Displays one election's results: a totals panel with electors, tables and positive, blank, null
 * and contested votes, a second panel with participation and counted tables, and an expandable
 * list of party results, with the toolbar subtitle showing the data's date and time. setupView
 * inflates the layout, binds every view, loads the summary and details from SummaryAssetImporter
 * and AssetDetailLoader, and hands them to ResultsListAdapter. updateTotals then renders the
 * summary according to the results status held in the ResultData state. The panel shown is chosen
 * from the ResultsFragment3 callback's isTotalShown, isGraphShown and isListShown flags, checked
 * in that order. setUserVisibleHint records the selected election in AppState and shares the
 * loaded list and summary through AppState.cachedResults and cachedSummary, while GetInfoTask,
 * ConfigDownloadTask and ConnectionCheckThread receive this fragment to do background work.
 */
package gov.dalsarex.elecciones2015.results;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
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

import gov.dalsarex.elecciones2015.BaseActivity;
import gov.dalsarex.elecciones2015.EleccionesApplication;
import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.TrackerId;
import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.adapter.ResultsListAdapter;
import gov.dalsarex.elecciones2015.data.AssetDetailLoader;
import gov.dalsarex.elecciones2015.data.SummaryAssetImporter;
import gov.dalsarex.elecciones2015.entity.ElectionSummary;
import gov.dalsarex.elecciones2015.entity.PartyResult;
import gov.dalsarex.elecciones2015.model.ResultData;
import gov.dalsarex.elecciones2015.util.AppState;
import gov.dalsarex.elecciones2015.util.AppUtils;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * Built through the argument-taking constructor. The no-argument constructor leaves every field at
 * its default, and onCreateView then returns an empty layout because election is null.
 */
public class ResultsDetailFragment extends Fragment {

	/**
	 * Its code and section code key every summary and detail lookup, so it must be non-null before
	 * setupView or setUserVisibleHint run.
	 */
	ElectionSummary election;
	/**
	 * Passed unchanged to every ResultsListAdapter built here; the constructor sets it to 0 and
	 * nothing in this class changes it.
	 */
	int mode;
	Context context;
	boolean pending = false;
	/**
	 * True from a visible hint until the next hidden one. onViewCreated uses it to choose between
	 * redrawing from the AppState cache and starting a GetInfoTask.
	 */
	boolean userVisible;
	int electionIndex;
	int position;
	/**
	 * Set in onViewCreated. Until then setUserVisibleHint skips all view work and only queues
	 * updateTypeButtons through selectPending.
	 */
	boolean viewReady;
	/**
	 * Set when setUserVisibleHint arrives before the view exists, and cleared once onViewCreated
	 * has made the postponed updateTypeButtons call.
	 */
	boolean selectPending = false;
	boolean autoRefresh;
	/**
	 * Summary for this election and section. updateTotals and formatToolbarDate read its counts,
	 * percentages, date and time, and each setupView replaces it with a fresh fetch.
	 */
	PartyResult totals;
	SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;
	TextView toolbarTitle, toolbarSubtitle, participation, tables, resumeElectors, totalElectors, totalTables, totalTablesLabel, totalElectorsLabel,
			percentageVotesPositives, totalVotesPositives, percentageVotesWhite, totalVotesWhite, percentageVotesNull, totalVotesNull,
			percentageVotesContested, totalVotesContested, tablesPercentage, participationPercentage, votesPositives, votesWhite,
			votesNull, votesContested, noInfoTitle, noInfoSubtitle, participationGResults, tablesGResults, participationPercentageGResults,
			tablesPercentageGResults;
	View colorBarIdentify;
	View colorBarIdentifyGResults;
	View colorBarIdentifyTotals;
	RelativeLayout noInfo;
	ScrollView noInfoScroll;
	ScrollView totalScroll;
	LinearLayout totalInfo;
	LinearLayout gResultsInfo;
	boolean created;
	/**
	 * Its results status picks dashes, zeros or real numbers in updateTotals, and its flags gate
	 * analytics and the test-data image.
	 */
	ResultData state;
	/**
	 * Compared against the tipo_eleccion string resources in applyElectionColor. Together with the
	 * election code it keys the AppState selection in setUserVisibleHint.
	 */
	String electionType = "";
	ExpandableListView resultsLists;
	ImageView dataTestImage, noWifiImage, personGobViceImage;
	ImageView imageNoInfo;
	LinearLayout refreshIndicator;
	com.google.android.gms.b.i tracker;

	Toolbar toolbar;

	ResultsListAdapter resultsAdapter;

	/**
	 * Party results held for the adapter. Null or empty makes a visible page start a load, and
	 * reloadResults does nothing while it is null.
	 */
	List resultsList;

	ResultsFragment3 resultsCallback;
	TextView resumeVotes;
	Activity activity;
	/**
	 * Italian-locale formatting: 1234567 renders as 1.234.567 and 87.5 as 87,5.
	 */
	NumberFormat numberFormat;

	public ResultsDetailFragment() {
	}

	/**
	 * Factory that forwards to the argument-taking constructor and returns the new fragment.
	 */
	public static ResultsDetailFragment newInstance(int electionIndex, ElectionSummary election, boolean visible, Context context,
			ResultsFragment3 fragmentCallback, String electionType, ResultData state, int position, boolean autoRefresh) {
		ResultsDetailFragment f = new ResultsDetailFragment(electionIndex, election, context, fragmentCallback, electionType, state, position,
				autoRefresh);

		return f;
	}

	/**
	 * Reads shared preferences from the passed context immediately, so context must be non-null
	 * here. The view fields stay null until setupView runs.
	 */
	public ResultsDetailFragment(int electionIndex, ElectionSummary election, Context context, ResultsFragment3 fragmentCallback,
			String electionType, ResultData state, int position, boolean autoRefresh) {
		super();
		this.election = election;
		this.electionIndex = electionIndex;
		this.context = context;
		resultsCallback = fragmentCallback;
		mode = 0;
		userVisible = false;
		viewReady = false;
		preferences = context.getSharedPreferences("ELECCIONESAR_PREFS", Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		numberFormat = NumberFormat.getNumberInstance(Locale.ITALIAN);
		this.electionType = electionType;
		this.state = state;
		this.position = position;
		this.autoRefresh = autoRefresh;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.v("", "onCreate ResultsDetailFragment");
		created = true;
		// The tracker is only obtained when the analytics flag is 1, so tracker stays null in every other
		// case and is passed as null to sendTrackerEvent.
		if (state != null && state.getAnalyticsFlag() == 1) {
			EleccionesApplication application = (EleccionesApplication) getActivity().getApplication();
			tracker = application.getTracker(TrackerId.APP_TRACKER, state.getAnalyticsKey());
		}
		// A bare LinearLayout is the returned root, and setupView inflates the real layout into
		// it. On a restore (non-null savedInstanceState), or without an election, the fragment
		// shows this empty layout.
		LinearLayout layout = new LinearLayout(getActivity());
		if (savedInstanceState == null && election != null) {
			setupView(inflater, layout, false);
		}
		return layout;
	}

	/**
	 * Marks the view ready and brings it in line with what happened before the view existed: the
	 * panel choice, cached results for a visible page, an automatic refresh for a hidden one, and
	 * a queued updateTypeButtons call.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		viewReady = true;
		if (resultsCallback != null) {
			// Panels are chosen only when setupView found both of them. The first callback flag
			// that is false wins: with isTotalShown false the totals panel shows whatever the
			// other two flags say, and with all three true nothing changes.
			if (totalInfo != null && gResultsInfo != null) {
				if (resultsCallback != null && !resultsCallback.isTotalShown()) {
					showTotalInfo();
				} else if (resultsCallback != null && !resultsCallback.isGraphShown()) {
					hideInfoPanels();
				} else if (resultsCallback != null && !resultsCallback.isListShown()) {
					showGResultsInfo();
				}
			}
			if (userVisible) {
				// Only an auto-refresh page with a non-empty cached list redraws here. Otherwise a
				// visible page keeps what setupView loaded.
				if (autoRefresh && resultsCallback != null && AppState.cachedResults != null && AppState.cachedResults.size() > 0) {
					// The summary is fetched only when none is held yet. It is published to
					// AppState.cachedSummary so that the reassignment after the adapter reads the
					// same object back.
					if (totals == null) {
						totals = SummaryAssetImporter.fetchSummary(context, electionIndex, election.getCode(), election.getSectionCode());
						AppState.cachedSummary = totals;
					}
					resultsAdapter = new ResultsListAdapter(context, AppState.cachedResults, activity, resultsLists, mode, state, electionType,
							true, election, electionIndex, totals);
					resultsLists.setAdapter(resultsAdapter);
					resultsList = AppState.cachedResults;
					// totals is reassigned from the cache after the adapter is built. When totals
					// was already set, the adapter gets the fragment's own summary while
					// updateTotals shows the cached one.
					totals = AppState.cachedSummary;
					updateTotals();

				}
			} else {
				// A hidden page with auto-refresh reloads in the background through GetInfoTask.
				if (autoRefresh) {
					GetInfoTask task = new GetInfoTask(this, true, false, false, false, false, false);
					task.execute();
				}
			}
		}
		// Replays the updateTypeButtons call that setUserVisibleHint postponed; resultsCallback
		// must be non-null by this point.
		if (selectPending) {
			resultsCallback.updateTypeButtons(electionType, election, this);
			selectPending = false;
		}
	}

	/**
	 * Fills the no-info panel with the no_info texts. A missing view or a failed translation is
	 * printed, and the previous texts stay.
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
	 * Like showNoInfo, but with the estado_0 texts used for results status 0.
	 */
	final void showEmptyState() {

		try {
			noInfoTitle.setText(AppState.translations.translate("es", "estado_0_text"));
			noInfoSubtitle.setText(AppState.translations.translate("es", "estado_0_description"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clamps values above 100 and formats them with a French decimal comma. Exactly 0 or 100 gets
	 * no decimals and anything else gets two: 105.3 gives "100", 45.678 gives "45,68" and -3 gives
	 * "-3,00".
	 */
	public String formatPercentage(float value) {
		if (value > 100) {
			value = 100;
		}
		if (value == 0 || value == 100) {
			return String.format(Locale.FRANCE, "%.0f", value);
		} else {
			return String.format(Locale.FRANCE, "%.2f", value);
		}
	}

	/**
	 * Produces the same strings as formatPercentage. It is used for the participation figure in
	 * the second panel.
	 */
	public String formatPercentageDisplay(float value) {
		if (value > 100) {
			value = 100;
		}
		if (value == 0 || value == 100) {
			return String.format(Locale.FRANCE, "%.0f", value);
		} else {
			return String.format(Locale.FRANCE, "%.2f", value);
		}
	}

	/**
	 * Sets every static label from the Spanish translations. The whole sequence shares one catch,
	 * so the first failing lookup stops the remaining labels. It also writes the estado_0 texts
	 * into the no-info panel, replacing any earlier ones.
	 */
	public void setResumeTexts() {
		try {
			resumeElectors.setText(AppState.translations.translate("es", "result_resumen_header_section1"));
			totalElectorsLabel.setText(AppState.translations.translate("es", "result_resumen_electores"));
			totalTablesLabel.setText(AppState.translations.translate("es", "result_resumen_mesas"));
			resumeVotes.setText(AppState.translations.translate("es", "result_resumen_header_section2"));
			votesPositives.setText(AppState.translations.translate("es", "result_resumen_afirmativos"));
			votesWhite.setText(AppState.translations.translate("es", "result_resumen_blancos"));
			votesNull.setText(AppState.translations.translate("es", "result_resumen_nulos"));
			votesContested.setText(AppState.translations.translate("es", "result_resumen_recurridos"));
			noInfoTitle.setText(AppState.translations.translate("es", "estado_0_text"));
			noInfoSubtitle.setText(AppState.translations.translate("es", "estado_0_description"));
			participation.setText(AppState.translations.translate("es", "result_list_participacion"));
			tables.setText(AppState.translations.translate("es", "result_list_mesas_escrutadas"));
			participationGResults.setText(AppState.translations.translate("es", "result_list_participacion"));
			tablesGResults.setText(AppState.translations.translate("es", "result_list_mesas_escrutadas"));
			toolbarTitle.setText(AppState.translations.translate("es", "app_header_title_resultados_octubre"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The int parameter shadows the state field. Status 0 hides and clears the subtitle. Any other
	 * value shows it with the summary's date and time, so totals must be set; if it is not, the
	 * catch leaves the subtitle visible but empty.
	 */
	public void formatToolbarDate(int state) {
		Log.v("", "formatToolbarDate");
		if (state == 0) {
			if (this.toolbar == null) {
				// The toolbar belongs to the activity, not to this fragment's view, so it is
				// looked up through activity and kept for later calls.
				this.toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
			}
			this.toolbarSubtitle = (TextView) this.toolbar.findViewById(R.id.toolbar_subtitle);
			this.toolbarSubtitle.setVisibility(View.GONE);
			this.toolbarSubtitle.setText("");
		} else {
			try {
				if (this.toolbar == null) {
					this.toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
				}
				this.toolbarSubtitle = (TextView) this.toolbar.findViewById(R.id.toolbar_subtitle);
				this.toolbarSubtitle.setVisibility(View.VISIBLE);
				// Cleared first so that a failure further down leaves an empty subtitle instead of
				// a stale date.
				toolbarSubtitle.setText("");
				String date = totals.getDate();
				// The first two characters are the first part and the rest is the second, so
				// "1508" splits into "15" and "08". A string shorter than two characters throws,
				// and the catch below absorbs it.
				String day = date.substring(0, 2);
				String month = date.substring(2, date.length());
				// The time splits the same way: "0930" gives hour "09" and minute "30".
				String time = totals.getTime();
				String hour = time.substring(0, 2);
				String minute = time.substring(2, time.length());
				String dateFormat = AppState.translations.translate("es", "app_header_subtitle_date_hour");
				Log.v("", "dateFormat: " + dateFormat);
				// Turn each '@' placeholder into a positional format specifier (%1$s, %2$s, ...)
				int count = 0;
				// Each '@' becomes count+1 followed by "$s", and the escaped dollar stays literal
				// in the regex replacement, so a template written with "%@" turns into "%1$s",
				// "%2$s" and so on. The loop rereads the growing length on every pass, and the
				// replaced position now holds a digit, so each '@' is counted once.
				for (int i = 0; i < dateFormat.length(); i++) {

					if (dateFormat.charAt(i) == '@') {
						dateFormat = dateFormat.replaceFirst("@", count + 1 + "\\$s");
						count++;
					}
				}
				Log.v("", "dateFormat: " + dateFormat);
				// Arguments are positional: day, month, hour, minute fill placeholders 1 to 4 in
				// that order.
				String dateFormatted = String.format(dateFormat, day, month, hour, minute);
				Log.v("", "dateFormatted: " + dateFormatted);
				// Collapses the spacing that the template leaves around colons and doubled spaces;
				// for example "09:  30" becomes "09:30".
				dateFormatted = dateFormatted.replace(":  ", ":").replace(": ", ":").replace("  ", " ");
				this.toolbarSubtitle.setText(dateFormatted);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Starts a new ConnectionCheckThread on every call; nothing here keeps or stops earlier ones.
	 */
	public void startLoading(Activity activity) {
		ConnectionCheckThread task = new ConnectionCheckThread(this, activity);
		task.start();
	}

	/**
	 * Sizes the no-info image as a square taken from the display width: 30% in portrait and 20% in
	 * landscape, the same for every screen size class. imageNoInfo must already be bound, and
	 * setupView binds it just before calling this.
	 */
	public void adjustLayoutForOrientation(Configuration newConfig) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = 0;
		int ndpi = 0;
		// Display.getSize is available from API 13; older devices fall back to getWidth.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		} else {
			width = display.getWidth(); // deprecated
		}

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

			if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				ndpi = (int) (width * .3);
			} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				ndpi = (int) (width * .3);
			} else {
				ndpi = (int) (width * .3);
			}
			// For a width of 1080 in portrait, the side is 324, the left margin 32 and the top
			// margin 162.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ndpi, ndpi);
			lp.setMargins(ndpi / 10, ndpi / 2, 0, 0);
			this.imageNoInfo.setLayoutParams(lp);

		} else {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				Log.v("", "Results Fragment Orientation Landscape");
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					ndpi = (int) (width * .2);
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
					ndpi = (int) (width * .2);
				} else {
					ndpi = (int) (width * .2);
				}
				// For a width of 1920 in landscape, the side is 384 and the left margin 38, with
				// no top margin. Any other orientation value leaves the image as it was.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ndpi, ndpi);
				lp.setMargins(ndpi / 10, 0, 0, 0);
				this.imageNoInfo.setLayoutParams(lp);
			}
		}
	}

	/**
	 * Rebuilds the whole detail view inside container. It clears the container, inflates
	 * results_detail_fragment25o, binds views and fonts, sets visibilities from the results
	 * status, then loads the summary and details and renders them. When updateData is true the
	 * list and totals already held are drawn first, but the fresh loads at the end replace both.
	 */
	public void setupView(LayoutInflater inflater, ViewGroup container, boolean updateData) {
		container.removeAllViewsInLayout();
		int layout = R.layout.results_detail_fragment25o;
		View view = null;
		// With a non-null root the inflater attaches the layout to container and returns
		// container, so every findViewById below searches the inflated tree.
		view = inflater.inflate(layout, container);
		// context and activity are refreshed from the hosting activity here, replacing the context
		// passed at construction.
		this.context = getActivity();
		this.activity = getActivity();
		// A failure in toolbar setup is printed, and view binding continues.
		try {
			this.toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
			toolbarTitle = (TextView) this.toolbar.findViewById(R.id.toolbar_title);
			toolbarSubtitle = (TextView) this.toolbar.findViewById(R.id.toolbar_subtitle);
			toolbarTitle.setText(R.string.app_header_title_resultados);
			toolbarTitle.setTypeface(AppUtils.loadRegularFont(context));
			toolbarSubtitle.setTypeface(AppUtils.loadLightFont(context));
			((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.refreshIndicator = (LinearLayout) view.findViewById(R.id.refreshIndicator);
		this.noInfoScroll = (ScrollView) view.findViewById(R.id.scrollNoInfo);
		this.totalScroll = (ScrollView) view.findViewById(R.id.scrollTotal);
		this.dataTestImage = (ImageView) view.findViewById(R.id.dataTestImage);
		this.noWifiImage = (ImageView) view.findViewById(R.id.noWifiImage);
		this.colorBarIdentify = (View) view.findViewById(R.id.colorBarIdentify);
		this.colorBarIdentifyGResults = (View) view.findViewById(R.id.colorBarIdentifyGResults);
		this.colorBarIdentifyTotals = (View) view.findViewById(R.id.colorBarIdentifyTotals);
		// Needs context and the three colour bars, so it must stay after their lookups and after
		// context is refreshed.
		applyElectionColor();
		participation = (TextView) view.findViewById(R.id.textViewParticipation);
		participation.setTypeface(AppUtils.loadLightFont(context));
		participationGResults = (TextView) view.findViewById(R.id.textViewParticipationGResults);
		participationGResults.setTypeface(AppUtils.loadLightFont(context));
		participationPercentage = (TextView) view.findViewById(R.id.textViewParticipationPercentage);
		participationPercentage.setTypeface(AppUtils.loadBoldFont(context), Typeface.BOLD);
		participationPercentageGResults = (TextView) view.findViewById(R.id.textViewParticipationPercentageGResults);
		participationPercentageGResults.setTypeface(AppUtils.loadBoldFont(context), Typeface.BOLD);
		tables = (TextView) view.findViewById(R.id.textViewTables);
		tables.setTypeface(AppUtils.loadLightFont(context));
		tablesGResults = (TextView) view.findViewById(R.id.textViewTablesGResults);
		tablesGResults.setTypeface(AppUtils.loadLightFont(context));
		tablesPercentage = (TextView) view.findViewById(R.id.textViewTablesPercentage);
		tablesPercentage.setTypeface(AppUtils.loadBoldFont(context), Typeface.BOLD);
		tablesPercentageGResults = (TextView) view.findViewById(R.id.textViewTablesPercentageGResults);
		tablesPercentageGResults.setTypeface(AppUtils.loadBoldFont(context), Typeface.BOLD);
		this.personGobViceImage = (ImageView) view.findViewById(R.id.personGobViceImage);
		this.totalInfo = (LinearLayout) view.findViewById(R.id.totalInfo);
		this.gResultsInfo = (LinearLayout) view.findViewById(R.id.gRestulsInfo);
		this.noInfo = (RelativeLayout) view.findViewById(R.id.noInfo);
		// With a null state, no status-specific visibility is set here.
		if (state != null) {
			if (state.getTestResultsFlag() == 1) {
				this.dataTestImage.setVisibility(View.VISIBLE);
			} else {
				this.dataTestImage.setVisibility(View.GONE);
			}
			// Status 0 hides both panels and shows the empty-state message. Statuses 1 to 4 hide
			// the no-info panel and pick a panel from the callback flags, and 2 to 4 also show the
			// percentage views. Other values change nothing.
			switch (state.getResultsStatus()) {
			case 0:
				totalInfo.setVisibility(View.GONE);
				gResultsInfo.setVisibility(View.GONE);
				this.noInfo.setVisibility(View.VISIBLE);
				showEmptyState();
				break;
			case 1:
				noInfo.setVisibility(View.GONE);

				if (resultsCallback != null && !resultsCallback.isTotalShown()) {
					showTotalInfo();
				} else if (resultsCallback != null && !resultsCallback.isGraphShown()) {
					hideInfoPanels();
				} else if (resultsCallback != null && !resultsCallback.isListShown()) {
					showGResultsInfo();
				}

				break;
			case 2:
				participationPercentage.setVisibility(View.VISIBLE);
				tablesPercentage.setVisibility(View.VISIBLE);
				participationPercentageGResults.setVisibility(View.VISIBLE);
				tablesPercentageGResults.setVisibility(View.VISIBLE);
				noInfo.setVisibility(View.GONE);

				if (resultsCallback != null && !resultsCallback.isTotalShown()) {
					showTotalInfo();
				} else if (resultsCallback != null && !resultsCallback.isGraphShown()) {
					hideInfoPanels();
				} else if (resultsCallback != null && !resultsCallback.isListShown()) {
					showGResultsInfo();
				}

				break;

			case 3:
				participationPercentage.setVisibility(View.VISIBLE);
				tablesPercentage.setVisibility(View.VISIBLE);
				participationPercentageGResults.setVisibility(View.VISIBLE);
				tablesPercentageGResults.setVisibility(View.VISIBLE);
				noInfo.setVisibility(View.GONE);

				if (resultsCallback != null && !resultsCallback.isTotalShown()) {
					showTotalInfo();
				} else if (resultsCallback != null && !resultsCallback.isGraphShown()) {
					hideInfoPanels();
				} else if (resultsCallback != null && !resultsCallback.isListShown()) {
					showGResultsInfo();
				}

				break;
			case 4:
				participationPercentage.setVisibility(View.VISIBLE);
				tablesPercentage.setVisibility(View.VISIBLE);
				participationPercentageGResults.setVisibility(View.VISIBLE);
				tablesPercentageGResults.setVisibility(View.VISIBLE);
				noInfo.setVisibility(View.GONE);

				if (resultsCallback != null && !resultsCallback.isTotalShown()) {
					showTotalInfo();
				} else if (resultsCallback != null && !resultsCallback.isGraphShown()) {
					hideInfoPanels();
				} else if (resultsCallback != null && !resultsCallback.isListShown()) {
					showGResultsInfo();
				}

				break;

			default:
				break;
			}
		}

		// Group clicks go to DisableGroupClickListener, which receives this fragment.
		this.resultsLists = (ExpandableListView) view.findViewById(R.id.listViewGresultsLists);
		this.resultsLists.setDividerHeight(1);
		this.resultsLists.setOnGroupClickListener(new DisableGroupClickListener(this));

		// The panel choice runs again after the status switch, so it also happens when state is
		// null.
		if (resultsCallback != null && !resultsCallback.isTotalShown()) {
			showTotalInfo();
		} else if (resultsCallback != null && !resultsCallback.isGraphShown()) {
			hideInfoPanels();
		} else if (resultsCallback != null && !resultsCallback.isListShown()) {
			showGResultsInfo();
		}

		this.resumeElectors = (TextView) view.findViewById(R.id.textViewResumeElectors);
		this.totalElectorsLabel = (TextView) view.findViewById(R.id.textViewTotalElectors);
		totalElectorsLabel.setTypeface(AppUtils.loadRegularFont(context));
		this.totalElectors = (TextView) view.findViewById(R.id.totalElectors);
		totalElectors.setTypeface(AppUtils.loadRegularFont(context));
		this.totalTablesLabel = (TextView) view.findViewById(R.id.textViewTotalTables);
		totalTablesLabel.setTypeface(AppUtils.loadRegularFont(context));
		this.totalTables = (TextView) view.findViewById(R.id.totalTables);
		totalTables.setTypeface(AppUtils.loadRegularFont(context));
		this.resumeVotes = (TextView) view.findViewById(R.id.textViewResumeVotes);
		this.votesPositives = (TextView) view.findViewById(R.id.textViewVotesPositives);
		votesPositives.setTypeface(AppUtils.loadRegularFont(context));
		this.percentageVotesPositives = (TextView) view.findViewById(R.id.percentageVotesPositives);
		this.totalVotesPositives = (TextView) view.findViewById(R.id.totalVotesPositives);
		percentageVotesPositives.setTypeface(AppUtils.loadRegularFont(context));
		totalVotesPositives.setTypeface(AppUtils.loadRegularFont(context));
		this.votesWhite = (TextView) view.findViewById(R.id.textViewVotesWhite);
		votesWhite.setTypeface(AppUtils.loadRegularFont(context));
		this.percentageVotesWhite = (TextView) view.findViewById(R.id.percentageVotesWhite);
		this.totalVotesWhite = (TextView) view.findViewById(R.id.totalVotesWhite);
		percentageVotesWhite.setTypeface(AppUtils.loadRegularFont(context));
		totalVotesWhite.setTypeface(AppUtils.loadRegularFont(context));
		this.votesNull = (TextView) view.findViewById(R.id.textViewVotesNull);
		votesNull.setTypeface(AppUtils.loadRegularFont(context));
		this.percentageVotesNull = (TextView) view.findViewById(R.id.percentageVotesNull);
		this.totalVotesNull = (TextView) view.findViewById(R.id.totalVotesNull);
		percentageVotesNull.setTypeface(AppUtils.loadRegularFont(context));
		totalVotesNull.setTypeface(AppUtils.loadRegularFont(context));
		this.votesContested = (TextView) view.findViewById(R.id.textViewVotesContested);
		votesContested.setTypeface(AppUtils.loadRegularFont(context));
		this.percentageVotesContested = (TextView) view.findViewById(R.id.percentageVotesContested);
		this.totalVotesContested = (TextView) view.findViewById(R.id.totalVotesContested);
		percentageVotesContested.setTypeface(AppUtils.loadRegularFont(context));
		totalVotesContested.setTypeface(AppUtils.loadRegularFont(context));
		this.noInfoTitle = (TextView) view.findViewById(R.id.noInfoTitle);
		noInfoTitle.setTypeface(AppUtils.loadRegularFont(context));
		this.noInfoSubtitle = (TextView) view.findViewById(R.id.noInfoSubtitle);
		noInfoSubtitle.setTypeface(AppUtils.loadRegularFont(context));

		// Draws the data held from earlier with the same three status branches as updateTotals,
		// but only when the caller asks for it.
		if (updateData) {
			if (resultsList != null) {
				this.resultsAdapter = new ResultsListAdapter(context, resultsList, activity, this.resultsLists, mode, state, electionType, true,
						election, electionIndex, totals);
				this.resultsLists.setAdapter(resultsAdapter);
			}
			if (totals != null) {
				if (state != null && state.getResultsStatus() < 2) {
					this.totalElectors.setText("-");
					this.totalTables.setText("-");
					this.percentageVotesPositives.setText("-");
					this.totalVotesPositives.setText("-");
					this.percentageVotesWhite.setText("-");
					this.totalVotesWhite.setText("-");
					this.percentageVotesNull.setText("-");
					this.totalVotesNull.setText("-");
					this.percentageVotesContested.setText("-");
					this.totalVotesContested.setText("-");
					this.participationPercentage.setText(" -%");
					this.tablesPercentage.setText("-%");
					participationPercentageGResults.setText(" -%");
					tablesPercentageGResults.setText("-%");
					formatToolbarDate(state.getResultsStatus());
				} else if (state != null && state.getResultsStatus() == 2) {
					this.totalElectors.setText("0");
					this.totalTables.setText("0");
					this.percentageVotesPositives.setText("0%");
					this.totalVotesPositives.setText("0");
					this.percentageVotesWhite.setText("0%");
					this.totalVotesWhite.setText("0");
					this.percentageVotesNull.setText("0%");
					this.totalVotesNull.setText("0");
					this.percentageVotesContested.setText("0%");
					this.totalVotesContested.setText("0");
					this.participationPercentage.setText(" 0%");
					this.tablesPercentage.setText("0");
					participationPercentageGResults.setText(" 0%");
					tablesPercentageGResults.setText("0%");
					formatToolbarDate(state.getResultsStatus());
				} else if (state == null || state.getResultsStatus() >= 3) {
					this.totalElectors.setText(numberFormat.format(totals.getElectors()));
					this.totalTables.setText(numberFormat.format(totals.getTotalTables()));
					this.percentageVotesPositives.setText(formatPercentage(totals.getPositiveVotesPercent()) + "%");
					this.totalVotesPositives.setText(numberFormat.format(totals.getPositiveVotes()));
					this.percentageVotesWhite.setText(formatPercentage(totals.getBlankVotesPercent()) + "%");
					this.totalVotesWhite.setText(numberFormat.format(totals.getBlankVotes()));
					this.percentageVotesNull.setText(formatPercentage(totals.getNullVotesPercent()) + "%");
					this.totalVotesNull.setText(numberFormat.format(totals.getNullVotes()));
					this.percentageVotesContested.setText(formatPercentage(totals.getContestedVotesPercent()) + "%");
					this.totalVotesContested.setText(numberFormat.format((totals.getContestedVotes())));
					this.participationPercentage.setText(" " + formatPercentage(totals.getParticipationPercent()) + "%");
					this.tablesPercentage.setText(numberFormat.format((totals.getCountedTablesPercent())) + "%");
					participationPercentageGResults.setText(" " + formatPercentageDisplay(totals.getParticipationPercent()) + "%");
					tablesPercentageGResults.setText(numberFormat.format((totals.getCountedTablesPercent())) + "%");
					formatToolbarDate(state == null ? 3 : state.getResultsStatus());
				}
			}
		}
		// Labels are written after all views are bound, because setResumeTexts touches views from
		// both panels, the no-info panel and the toolbar.
		setResumeTexts();
		this.imageNoInfo = (ImageView) view.findViewById(R.id.imageNoInfo);
		// This method only turns the no-wifi image on; otherwise it keeps the visibility the
		// layout gave it.
		if (AppState.showNoWifi) {
			noWifiImage.setVisibility(View.VISIBLE);
		}
		// Runs after imageNoInfo is bound on the line above, which the sizing needs.
		adjustLayoutForOrientation(activity.getResources().getConfiguration());

		// A fresh summary and detail list for this election and section replace anything
		// updateData drew; the adapter and updateTotals below render them.
		totals = SummaryAssetImporter.fetchSummary(context, electionIndex, election.getCode(), election.getSectionCode());
		resultsList = AssetDetailLoader.loadDetails(election.getCode(), electionIndex, election.getSectionCode(), context);

		participationPercentage.setVisibility(View.VISIBLE);
		tablesPercentage.setVisibility(View.VISIBLE);
		// The no-info panel ends up hidden here whatever the status switch chose, and the closing
		// block then picks the panels.
		noInfo.setVisibility(View.GONE);

		this.resultsAdapter = new ResultsListAdapter(context, resultsList, activity, this.resultsLists, mode, state, electionType, true, election,
				electionIndex, totals);
		this.resultsLists.setAdapter(resultsAdapter);
		updateTotals();

		// This check has the opposite sense from the earlier ones: isTotalShown true hides both
		// panels here, and false shows totals.
		if (resultsCallback != null && resultsCallback.isTotalShown()) {
			hideInfoPanels();
		} else {
			showTotalInfo();
		}
	}

	public void setState(ResultData state) {
		this.state = state;
	}

	public void setLoadingStep(String step) {

	}

	/**
	 * The totals and second panels are mutually exclusive. Both stay hidden while the no-info
	 * panel is anything but GONE, INVISIBLE included.
	 */
	public void showTotalInfo() {
		if (this.noInfo.getVisibility() == View.GONE) {
			this.totalInfo.setVisibility(View.VISIBLE);
			this.gResultsInfo.setVisibility(View.GONE);
		} else {
			this.totalInfo.setVisibility(View.GONE);
			this.gResultsInfo.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides both panels whatever the no-info panel's visibility.
	 */
	public void hideInfoPanels() {
		if (this.noInfo.getVisibility() == View.GONE) {
			this.totalInfo.setVisibility(View.GONE);
			this.gResultsInfo.setVisibility(View.GONE);
		} else {
			this.totalInfo.setVisibility(View.GONE);
			this.gResultsInfo.setVisibility(View.GONE);
		}
	}

	/**
	 * Counterpart of showTotalInfo with the two panels' roles swapped.
	 */
	public void showGResultsInfo() {

		if (this.noInfo.getVisibility() == View.GONE) {
			this.gResultsInfo.setVisibility(View.VISIBLE);
			this.totalInfo.setVisibility(View.GONE);
		} else {
			this.totalInfo.setVisibility(View.GONE);
			this.gResultsInfo.setVisibility(View.GONE);
		}

	}

	/**
	 * Runs only while BaseActivity reports no active session. It logs an automatic refresh event
	 * and starts a ConfigDownloadTask for this election.
	 */
	public void autoUpdateResults() {
		Log.v("", "autoupdateResults in resultsDetailFragment");
		if (!BaseActivity.isSessionActive()) {
			MainActivity.sendTrackerEvent("REFRESH", "AUTO", "", state, tracker);
			ConfigDownloadTask task = new ConfigDownloadTask(this, election, true, true);
			task.execute();
		}
	}

	/**
	 * Reloads only after a list has been loaded; with resultsList null the call does nothing.
	 */
	public void reloadResults() {
		Log.v("", "autoupdateResults in resultsDetailFragment");
		if (resultsList != null) {
			GetInfoTask task = new GetInfoTask(this, true, false);
			task.execute();
		}
	}

	/**
	 * Called as the page is shown or hidden. On show it updates the AppState selection and logs
	 * the selection event, and once the view exists it reuses or reloads the results and refreshes
	 * the panels.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {

			// Switching to another election or type resets the selected section to -1; staying on
			// the same pair keeps it.
			if (AppState.cachedElectionId != election.getCode() || !AppState.cachedElectionType.equals(electionType)) {
				AppState.cachedElectionId = election.getCode();
				AppState.cachedElectionType = electionType;
				AppState.selectedSection = -1;

			}
			// An electionIndex of 1 is stored as fragment index 0.
			AppState.selectedFragmentIndex = this.electionIndex - 1;
			if (viewReady) {
				resultsCallback.updateTypeButtons(electionType, election, this);
			} else {
				selectPending = true;
			}
			MainActivity.sendTrackerEvent("ELECTION_SELECTOR", "SELECT", electionType + " -  " + election.getLabel() + " - "
					+ election.getName(), state, tracker);
			userVisible = true;
			AppState.selectedPosition = position;
			AppState.selectedElectionIndex = electionIndex;

			if (viewReady) {
				if (totals != null) {
					formatToolbarDate(state == null ? 3 : state.getResultsStatus());
				}
				// Without results, a ConnectionCheckThread and a GetInfoTask load them. Otherwise
				// the held list and summary become the shared AppState cache and are drawn at
				// once.
				if (resultsList == null || resultsList.size() == 0) {
					startLoading(activity);
					GetInfoTask task = new GetInfoTask(this, true, false, true);
					task.execute();
				} else {
					AppState.cachedResults = resultsList;
					AppState.cachedSummary = totals;
					updateTotals();
					// resultsList is non-empty in this branch, so only status 0 leads to the
					// no-info panel; state must be non-null here.
					if (resultsList == null || resultsList.size() == 0 || state.getResultsStatus() == 0) {
						this.totalInfo.setVisibility(View.GONE);
						this.gResultsInfo.setVisibility(View.GONE);
						this.noInfo.setVisibility(View.VISIBLE);
					} else if (state.getResultsStatus() > 0) {
						this.noInfo.setVisibility(View.GONE);
						if (resultsCallback != null && !resultsCallback.isTotalShown()) {
							showTotalInfo();
						} else if (resultsCallback != null && !resultsCallback.isGraphShown()) {
							hideInfoPanels();
						} else if (resultsCallback != null && !resultsCallback.isListShown()) {
							showGResultsInfo();
						}
						resultsAdapter = new ResultsListAdapter(context, resultsList, activity, resultsLists, mode, state, electionType, true,
								election, electionIndex, totals);
						resultsLists.setAdapter(resultsAdapter);
					}
				}
				// Applies the callback's panel choice again after the status-based visibility
				// above.
				if (totalInfo != null) {
					if (resultsCallback != null && !resultsCallback.isTotalShown()) {
						showTotalInfo();
					} else if (resultsCallback != null && !resultsCallback.isGraphShown()) {
						hideInfoPanels();
					} else if (resultsCallback != null && !resultsCallback.isListShown()) {
						showGResultsInfo();
					}
				}
				// startLoading and the test-image update share one catch, so a null state or a
				// missing view is printed rather than thrown.
				try {
					startLoading(activity);
					if (state.getTestResultsFlag() == 1) {
						this.dataTestImage.setVisibility(View.VISIBLE);
					} else {
						this.dataTestImage.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else {
			userVisible = false;
			if (viewReady) {
			}
		}
		// Runs for both visible and hidden hints, so one visible call with a ready view and no
		// results starts up to three ConnectionCheckThreads.
		startLoading(activity);

	}

	/**
	 * Renders the summary by status. Below 2 every figure is a dash, 2 shows zeros, and 3 or more,
	 * or a null state, shows counts through numberFormat and vote shares through formatPercentage.
	 * Nothing happens while totals is null.
	 */
	public void updateTotals() {
		if (totals != null) {
			if (state != null && state.getResultsStatus() < 2) {
				this.totalElectors.setText("-");
				this.totalTables.setText("-");
				this.percentageVotesPositives.setText("-");
				this.totalVotesPositives.setText("-");
				this.percentageVotesWhite.setText("-");
				this.totalVotesWhite.setText("-");
				this.percentageVotesNull.setText("-");
				this.totalVotesNull.setText("-");
				this.percentageVotesContested.setText("-");
				this.totalVotesContested.setText("-");
				this.participationPercentage.setText(" -%");
				this.tablesPercentage.setText("-%");
				participationPercentageGResults.setText(" -%");
				tablesPercentageGResults.setText("-%");
				formatToolbarDate(state.getResultsStatus());
			} else if (state != null && state.getResultsStatus() == 2) {
				this.totalElectors.setText("0");
				this.totalTables.setText("0");
				this.percentageVotesPositives.setText("0%");
				this.totalVotesPositives.setText("0");
				this.percentageVotesWhite.setText("0%");
				this.totalVotesWhite.setText("0");
				this.percentageVotesNull.setText("0%");
				this.totalVotesNull.setText("0");
				this.percentageVotesContested.setText("0%");
				this.totalVotesContested.setText("0");
				this.participationPercentage.setText(" 0%");
				this.tablesPercentage.setText("0%");
				participationPercentageGResults.setText(" 0%");
				tablesPercentageGResults.setText("0%");
				formatToolbarDate(state.getResultsStatus());
			} else if (state == null || state.getResultsStatus() >= 3) {
				this.totalElectors.setText(numberFormat.format(totals.getElectors()));
				this.totalTables.setText(numberFormat.format(totals.getTotalTables()));
				this.percentageVotesPositives.setText(formatPercentage(totals.getPositiveVotesPercent()) + "%");
				this.totalVotesPositives.setText(numberFormat.format(totals.getPositiveVotes()));
				this.percentageVotesWhite.setText(formatPercentage(totals.getBlankVotesPercent()) + "%");
				this.totalVotesWhite.setText(numberFormat.format(totals.getBlankVotes()));
				this.percentageVotesNull.setText(formatPercentage(totals.getNullVotesPercent()) + "%");
				this.totalVotesNull.setText(numberFormat.format(totals.getNullVotes()));
				this.percentageVotesContested.setText(formatPercentage(totals.getContestedVotesPercent()) + "%");
				this.totalVotesContested.setText(numberFormat.format((totals.getContestedVotes())));
				this.participationPercentage.setText(" " + formatPercentage(totals.getParticipationPercent()) + "%");
				// Counted tables go through numberFormat rather than formatPercentage, so 87.456
				// shows as "87,456%" while a vote share of 87.456 shows as "87,46%".
				this.tablesPercentage.setText(numberFormat.format((totals.getCountedTablesPercent())) + "%");
				participationPercentageGResults.setText(" " + formatPercentageDisplay(totals.getParticipationPercent()) + "%");
				tablesPercentageGResults.setText(numberFormat.format((totals.getCountedTablesPercent())) + "%");
				// A null state counts as status 3, so the subtitle shows the date.
				formatToolbarDate(state == null ? 3 : state.getResultsStatus());
			}
		}
	}

	/**
	 * Paints all three colour bars with one fixed colour per election-type string resource. A type
	 * that matches none of them leaves the bars as the layout set them.
	 */
	public void applyElectionColor() {
		if (electionType.equals(context.getResources().getString(R.string.tipo_eleccion_presidente))) {
			colorBarIdentifyGResults.setBackgroundColor(Color.parseColor("#2096D3"));
			colorBarIdentifyTotals.setBackgroundColor(Color.parseColor("#2096D3"));
			colorBarIdentify.setBackgroundColor(Color.parseColor("#2096D3"));
		} else if (electionType.equals(context.getResources().getString(R.string.tipo_eleccion_mercosur_nacional))) {
			colorBarIdentifyGResults.setBackgroundColor(Color.parseColor("#CCA37A"));
			colorBarIdentifyTotals.setBackgroundColor(Color.parseColor("#CCA37A"));
			colorBarIdentify.setBackgroundColor(Color.parseColor("#CCA37A"));
		} else if (electionType.equals(context.getResources().getString(R.string.tipo_eleccion_mercosur_provincial))) {
			colorBarIdentifyGResults.setBackgroundColor(Color.parseColor("#8A8AE6"));
			colorBarIdentifyTotals.setBackgroundColor(Color.parseColor("#8A8AE6"));
			colorBarIdentify.setBackgroundColor(Color.parseColor("#8A8AE6"));
		} else if (electionType.equals(context.getResources().getString(R.string.tipo_eleccion_gobernador))) {
			colorBarIdentifyGResults.setBackgroundColor(Color.parseColor("#63A163"));
			colorBarIdentifyTotals.setBackgroundColor(Color.parseColor("#63A163"));
			colorBarIdentify.setBackgroundColor(Color.parseColor("#63A163"));
		} else if (electionType.equals(context.getResources().getString(R.string.tipo_eleccion_senador_nacional))) {
			colorBarIdentifyGResults.setBackgroundColor(Color.parseColor("#F28773"));
			colorBarIdentifyTotals.setBackgroundColor(Color.parseColor("#F28773"));
			colorBarIdentify.setBackgroundColor(Color.parseColor("#F28773"));
		} else if (electionType.equals(context.getResources().getString(R.string.tipo_eleccion_diputado_nacional))) {
			colorBarIdentifyGResults.setBackgroundColor(Color.parseColor("#C67DC6"));
			colorBarIdentifyTotals.setBackgroundColor(Color.parseColor("#C67DC6"));
			colorBarIdentify.setBackgroundColor(Color.parseColor("#C67DC6"));
		} else if (electionType.equals(context.getResources().getString(R.string.tipo_eleccion_diputado_provincial))) {
			colorBarIdentifyGResults.setBackgroundColor(Color.parseColor("#29A3A3"));
			colorBarIdentifyTotals.setBackgroundColor(Color.parseColor("#29A3A3"));
			colorBarIdentify.setBackgroundColor(Color.parseColor("#29A3A3"));
		} else if (electionType.equals(context.getResources().getString(R.string.tipo_eleccion_senador_provincial))) {
			colorBarIdentifyGResults.setBackgroundColor(Color.parseColor("#4E7A90"));
			colorBarIdentifyTotals.setBackgroundColor(Color.parseColor("#4E7A90"));
			colorBarIdentify.setBackgroundColor(Color.parseColor("#4E7A90"));
		}
	}

}
