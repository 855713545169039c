/*
 * Static fields that activities, fragments, listeners and loaders read and write directly, so
 * every screen sees the last value any other code set. The load flags start true, and
 * SplashActivity clears each one after its block. The shell tests expect leaving the app to reset
 * the screen to 5, the ambit to null and loadAmbits to true, so the next start loads again.
 */
package gov.dalsarex.elecciones2015.util;

import android.widget.ImageButton;

import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.entity.ElectionSummary;
import gov.dalsarex.elecciones2015.entity.PartyResult;
import gov.dalsarex.elecciones2015.loader.StringsLoader;

import java.util.List;

/**
 * State shared by the whole process: the screen and ambit shown, the view modes of the results
 * screens, the cached results of the visible page, the load flags and the strings loader.
 */
public class AppState {

	// Screen and ambit
	public static int selectedScreen = 5;
	/**
	 * The shell tests expect selectedScreen to be 0 after an ambit is opened from the first
	 * results section, and 6 or 7 after one is opened from the other two sections.
	 */
	public static ElectionSummary selectedAmbit;
	public static ElectionSummary selectedProvince;
	public static ElectionSummary selectedRegion;
	public static ElectionSummary selectedSubRegion;
	public static ElectionSummary currentResults;
	public static Object currentResult;
	public static Object previousResult;
	public static int selectedLevel;
	public static String selectedName = "";
	public static String selectedParentName = "";
	public static boolean selectionActive;

	// Drawer
	public static boolean drawerOpen;
	public static boolean openResultsRow;
	public static boolean openResultsRow25o;
	public static boolean openResultsRow22n;

	// Strings
	public static StringsLoader translations;

	// View modes of the results screens
	public static boolean detailMode;
	public static boolean totalInactive = true;
	public static boolean detailInactive = true;
	public static boolean graphInactive;
	public static boolean totalShown = true;
	public static boolean graphShown = true;
	public static boolean listShown;
	public static boolean graphActive;
	public static boolean resultsMode;
	public static boolean totalSelected;
	public static boolean totalReselected;
	public static boolean openSearch;
	public static boolean restoreSearch;
	public static boolean needsRefresh;
	public static boolean showTotals;
	public static boolean showList;
	public static boolean extendedMode;
	public static boolean graphMode;
	public static boolean listMode;

	// Pager positions and election types
	public static int savedPosition;
	public static int selectedType;
	public static int selectedIndex;
	public static int selectedIndex0;
	public static int selectedPage;
	public static int selectedElectionIndex;
	public static int selectedPosition;
	public static int selectedFragmentIndex;
	public static int currentResultsPage;
	public static int lastOrientation;

	// Cached results of the visible page and group restore
	public static List cachedResults;
	public static PartyResult cachedSummary;
	public static List savedListItems;
	public static PartyResult savedPartyResult;
	public static List detailList;
	public static int cachedElectionId;
	public static String cachedElectionType = "";
	public static int selectedElectionCode;
	public static String selectedElectionKey = "";
	public static int selectedCode;
	public static String selectedElectionType = "";
	/**
	 * These -1 defaults, like selectedQuestion's, lie outside any list index.
	 */
	public static int selectedGroup = -1;
	public static int expandedGroup = -1;
	public static int selectedSection = -1;
	public static int lastSelectedPosition = -1;

	// Loading, network and one-shot flags
	public static boolean loadAmbits = true;
	public static boolean loadFormulas = true;
	/**
	 * Each load flag is cleared by SplashActivity.loadBundledData once its block has run;
	 * detailsLoaded and details25oLoaded turn true together with the clearing of their load flag.
	 */
	public static boolean loadDetails = true;
	public static boolean load25oAmbits = true;
	public static boolean load25oDetails = true;
	public static boolean detailsLoaded;
	public static boolean details25oLoaded;
	public static boolean hasConnection;
	public static boolean showNoWifi;
	public static boolean blockNavigation;
	public static boolean pendingNavigation;
	public static boolean resetTotals;
	public static boolean resetLists;
	public static boolean skipUpdate;
	public static boolean pendingUpdate;
	public static boolean forceSummary;
	public static boolean forceDetails;
	public static boolean promptShown;
	public static boolean resultsLoaded;
	public static boolean autoUpdateEnabled;
	public static long lastAnimationTime;
	public static long lastUpdateMillis;

	// FAQ, help and vote guide
	public static int selectedQuestion = -1;
	public static ImageButton selectedButton;
	public static int currentPage = 0;
	/**
	 * screens and helpImageIds both hold six entries.
	 */
	public static int[] screens = {1, 2, 3, 4, 5, 6};
	public static int[] helpImageIds = {R.drawable.help1, R.drawable.help2, R.drawable.help3,
			R.drawable.help4, R.drawable.help5, R.drawable.help6};
	public static boolean searchFocused;
	/**
	 * Written by the vote guide's LocationTextWatcher on each change, so the typed text stays here
	 * after the fragment is gone.
	 */
	public static String searchText = "";
	public static boolean selectingByMap;
}
