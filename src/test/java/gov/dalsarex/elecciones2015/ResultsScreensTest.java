/*
 * Exercises the three results screens, opened from the results_row, results_row_25o and
 * results_row_22n drawer sections, together with search, share and the district graph. Each test
 * launches afresh through AppTestSupport and reads views through the small text and tab helpers.
 * Only the noviembre test starts the local ResultsServer. That server works on a temporary copy of
 * the stub folder, and writeResults adds a newer results archive and raises the version numbers in
 * the config. A pull gesture and then a fired alarm must each make the app fetch the newer numbers
 * and show them. The graph test skips the network and unpacks a stub archive straight into the
 * app's files directory.
 */
package gov.dalsarex.elecciones2015;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import gov.dalsarex.elecciones2015.activity.GraphActivity;
import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.activity.SearchActivity;
import gov.dalsarex.elecciones2015.activity.ShareActivity;
import gov.dalsarex.elecciones2015.data.SummaryFileImporter;
import gov.dalsarex.elecciones2015.thread.AlarmManagerBroadcastReceiver;
import gov.dalsarex.elecciones2015.util.AppState;
import gov.dalsarex.elecciones2015.util.ArchiveUtils;
import gov.dalsarex.elecciones2015.view.CustomSwipeRefreshLayout;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ResultsServer;

/** The three results screens, search, share and the graph. */
@RunWith(RobolectricTestRunner.class)
public class ResultsScreensTest {

    /**
     * Reads a TextView's text under any root; throws ClassCastException if the id is not a
     * TextView, and NullPointerException if it is missing.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Goes through the window's decor view, so the same lookup works for any activity.
     */
    static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * The tab strip is the first child of sliding_tabs. Past the last tab this returns null, so
     * assertNull(tab(main, 2)) proves there are exactly two tabs.
     */
    static String tab(MainActivity main, int index) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.sliding_tabs)).getChildAt(0);
        return index < strip.getChildCount() ? ((TextView) strip.getChildAt(index)).getText().toString() : null;
    }

    @Test
    public void agostoShowsTabsTotalsAndPartiesWithTheirSubLists() throws Exception {
        MainActivity main = AppTestSupport.launch();
        AppTestSupport.openAmbit(main, R.id.results_row, R.id.rowsContent, 1);
        assertEquals("Presidente", tab(main, 0));
        assertEquals("Diputados Nacionales", tab(main, 1));
        assertNull(tab(main, 2));
        // Totals are shown with dots as thousands separators.
        assertEquals("12.000.000", text(main, R.id.totalElectors));
        assertEquals("187.200", text(main, R.id.totalVotesWhite));

        // buttonList brings up detailInfo. Parties are expandable groups, and their children list
        // the formula first and the lists after it.
        main.findViewById(R.id.buttonList).performClick();
        AppTestSupport.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.detailInfo).getVisibility());
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.listViewLists);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(3, adapter.getGroupCount());
        View party = adapter.getGroupView(0, false, null, list);
        assertEquals("PARTIDO AZUL", text(party, R.id.textViewListName));
        assertEquals(3, adapter.getChildrenCount(0));
        assertEquals("PEREZ - GOMEZ", text(adapter.getChildView(0, 0, false, null, list), R.id.textViewFormulaName));
        assertEquals("LISTA 501 A", text(adapter.getChildView(0, 1, false, null, list), R.id.textViewFormulaName));
        assertEquals("LISTA 501 B", text(adapter.getChildView(0, 2, false, null, list), R.id.textViewFormulaName));
        // The group row's own buttonShowFormulas expands that group in the list.
        party.findViewById(R.id.buttonShowFormulas).performClick();
        assertTrue(list.isGroupExpanded(0));
    }

    @Test
    public void octubreShowsViewsAndSeatsAndRefreshesWhenTheAmbitIsPickedAgain() throws Exception {
        MainActivity main = AppTestSupport.launch();
        AppTestSupport.openAmbit(main, R.id.results_row_25o, R.id.rowsContent25o, 1);
        assertEquals("Diputados Nacionales", tab(main, 1));
        // buttonTotal and buttonGResults switch which one of totalInfo and gRestulsInfo is
        // visible.
        main.findViewById(R.id.buttonTotal).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.totalInfo).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.gRestulsInfo).getVisibility());
        main.findViewById(R.id.buttonGResults).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.totalInfo).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.gRestulsInfo).getVisibility());

        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        AppTestSupport.settle();
        // getChildAt indexes the pager's attached child views, not adapter positions; after moving
        // to item 1 and settling, the test takes child 1 as that page.
        View page = ((ViewPager) main.findViewById(R.id.viewpager)).getChildAt(1);
        ExpandableListView list = (ExpandableListView) page.findViewById(R.id.listViewGresultsLists);
        View party = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals("PARTIDO AZUL", text(party, R.id.textViewListName));
        assertEquals("10", text(party, R.id.textPersonNumber));
        assertEquals("22", text(page, R.id.totalCandidates));

        // Advances looper time by two seconds before tapping the same ambit row again, because the
        // launch helper notes that screen selection ignores taps less than a second apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((ViewGroup) main.findViewById(R.id.rowsContent25o)).getChildAt(1).performClick();
        // Picking the current ambit again starts a refresh; the wait ends only once the session
        // flag drops and the refresh indicator is hidden.
        assertTrue(AppTestSupport.waitFor(() -> !BaseActivity.isSessionActive()
                && main.findViewById(R.id.refreshIndicator).getVisibility() == View.GONE));
    }

    /**
     * Publishes a results version on the stub server. For "0002" it writes
     * movi/resultados/MOARG_RES_02_0002.tar.gz holding MOARG_DETALLE_02_0002.csv and
     * MOARG_RESUMEN_02_0002.csv, then sets "version" to 3 and "versionDatosResultados" to 2 in
     * config_nov.txt. The closing quote right after version keeps the first pattern from matching
     * versionDatosResultados. If a key is absent, nothing is replaced.
     */
    static void writeResults(File folder, String version, String detail, String summary) throws Exception {
        AppTestSupport.tarGz(new File(folder, "movi/resultados/MOARG_RES_02_" + version + ".tar.gz"),
                "MOARG_DETALLE_02_" + version + ".csv", detail, "MOARG_RESUMEN_02_" + version + ".csv", summary);
        File config = new File(folder, "movi/config_nov.txt");
        String json = new String(Files.readAllBytes(config.toPath()), "UTF-8");
        int results = Integer.parseInt(version);
        json = json.replaceAll("\"version\": \\d+", "\"version\": " + (results + 1))
                .replaceAll("\"versionDatosResultados\": \\d+", "\"versionDatosResultados\": " + results);
        Files.write(config.toPath(), json.getBytes("UTF-8"));
    }

    /**
     * Builds four semicolon rows. The first two carry votes1 and pct1 and the last two carry
     * votes2 and pct2; within each pair the rows differ only in the fifth field. The test pairs
     * pct1 = 5300 with the label "53,00%".
     */
    static String detail(int votes1, int pct1, int votes2, int pct2) {
        return "1;2;999;131;9999;" + votes1 + ";" + pct1 + ";0\n1;2;999;131;1;" + votes1 + ";" + pct1 + ";0\n"
                + "1;2;999;135;9999;" + votes2 + ";" + pct2 + ";0\n1;2;999;135;1;" + votes2 + ";" + pct2 + ";0\n";
    }

    /**
     * The same summary is used for both newer versions, which is why totalElectors still reads
     * 12.000.000 after each update.
     */
    static final String SUMMARY = "1;2;999;2311;0100;34285;34285;10000;12000000;8000;9200000;9700;190000;200;95000;100;9500;10;0\n";

    @Test
    public void noviembreDownloadsItsResultsAndShowsNewerOnesOnPullAndOnTheAlarm() throws Exception {
        // Copies the stub folders and config into a temporary directory, so writeResults can
        // change files without touching the stubs. listFiles returns null when a stub folder is
        // missing, and the loop then throws.
        File folder = Files.createTempDirectory("www").toFile();
        for (String path : new String[] {"movi/generales", "movi/resultados"}) {
            new File(folder, path).mkdirs();
            for (File f : new File("stubs/server/www", path).listFiles()) {
                Files.copy(f.toPath(), new File(folder, path + "/" + f.getName()).toPath());
            }
        }
        Files.copy(new File("stubs/server/www/movi/config_nov.txt").toPath(), new File(folder, "movi/config_nov.txt").toPath());
        // The server has to be up before launch, so that the app's first downloads already go
        // through the proxy that startServer sets.
        ResultsServer server = AppTestSupport.startServer(folder);
        try {
            MainActivity main = AppTestSupport.launch();
            AppTestSupport.openAmbit(main, R.id.results_row_22n, R.id.rowsContent22n, 1);
            // Polls because the first download and unpack run in the background.
            assertTrue(AppTestSupport.waitFor(() -> text(main, R.id.ballotagePercentage1).equals("51,00%")));
            assertEquals("PARTIDO AZUL", text(main, R.id.ballotagePartyName1));
            // The expected surname keeps its trailing space.
            assertEquals("LOPEZ ", text(main, R.id.ballotagePresName2));
            assertEquals("49,00%", text(main, R.id.ballotagePercentage2));
            assertEquals("4.625.618", text(main, R.id.ballotageVotes1));
            assertEquals("12.000.000", text(main, R.id.totalElectors));
            assertEquals("187.200", text(main, R.id.totalVotesWhite));
            assertEquals("93.600", text(main, R.id.totalVotesNull));

            // The drag goes down at y=50, moves from 60 to 860 in 40-pixel steps and goes up at
            // 900, with event times spread over one second; the test expects this pull to fetch
            // version 0002.
            writeResults(folder, "0002", detail(4700000, 5300, 4169840, 4700), SUMMARY);
            CustomSwipeRefreshLayout pull = (CustomSwipeRefreshLayout) main.findViewById(R.id.swipe_containerGResults);
            long now = android.os.SystemClock.uptimeMillis();
            pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
            for (int y = 60; y < 900; y += 40) {
                pull.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
            }
            pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
            assertTrue(AppTestSupport.waitFor(() -> text(main, R.id.ballotagePercentage1).equals("53,00%")));
            assertEquals("12.000.000", text(main, R.id.totalElectors));

            writeResults(folder, "0003", detail(4500000, 5200, 4369840, 4800), SUMMARY);
            // Schedules the update alarm and sends its PendingIntent at once instead of waiting
            // out the delay; the app is then expected to pick up version 0003.
            new AlarmManagerBroadcastReceiver().scheduleAlarm(main, 300, false);
            AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
            shadowOf(alarms).getNextScheduledAlarm().operation.send();
            assertTrue(AppTestSupport.waitFor(() -> text(main, R.id.ballotagePercentage1).equals("52,00%")));
            // The other labels' count-up threads end before the next test starts.
            AppTestSupport.settle();
        } finally {
            // Stopping in finally frees the port even when an assertion fails; the proxy system
            // properties stay set.
            server.stop();
        }
    }

    @Test
    public void searchFiltersAmbitsAndOpensThePickedOneOnTheScreenThatStartedIt() throws Exception {
        MainActivity main = AppTestSupport.launch();
        AppTestSupport.openAmbit(main, R.id.results_row, R.id.rowsContent, 1);
        // buttonSearch starts SearchActivity, and its intent is replayed by hand.
        main.findViewById(R.id.buttonSearch).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        EditText field = (EditText) search.findViewById(R.id.editSearch);
        ListView list = (ListView) search.findViewById(R.id.listSearch);
        field.setText("zzz");
        // "zzz" empties the list. The accented "Córdoba" then matches the single ambit named
        // CORDOBA.
        assertTrue(AppTestSupport.waitFor(() -> search.findViewById(R.id.textViewNoResults).getVisibility() == View.VISIBLE));
        assertEquals(0, list.getAdapter().getCount());
        field.setText("Córdoba");
        assertTrue(AppTestSupport.waitFor(() -> search.findViewById(R.id.textViewNoResults).getVisibility() == View.GONE));
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();
        AppTestSupport.settle();
        // Picking a result finishes SearchActivity, stores the choice in AppState, and after
        // settling MainActivity's location label shows it. Screen 0 is expected for a search
        // started from the results_row screen.
        assertTrue(search.isFinishing());
        assertEquals(0, AppState.selectedScreen);
        assertEquals("CORDOBA", AppState.selectedAmbit.getName());
        assertEquals("CORDOBA", text(main, R.id.textViewLocation));
    }

    @Test
    public void shareWritesTheCaptureAndSendsItAsJpeg() throws Exception {
        MainActivity main = AppTestSupport.launch();
        AppTestSupport.openAmbit(main, R.id.results_row_25o, R.id.rowsContent25o, 1);
        // buttonShare writes tmp_capture.jpg into the files directory before the next activity is
        // started.
        main.findViewById(R.id.buttonShare).performClick();
        assertTrue(new File(main.getFilesDir(), "tmp_capture.jpg").length() > 0);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        share.findViewById(R.id.buttonShareCapture).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT. The stream is a content URI
        // under the fileprovider authority's capture path, not a file path.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals("content://gov.dalsarex.elecciones2015.fileprovider/capture/tmp_capture.jpg", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void graphShowsTheDistrictBarsAndABarTapShowsItsDialog() throws Exception {
        MainActivity main = AppTestSupport.launch();
        // The archive must sit in the files directory and be unpacked before loadSummaryFile reads
        // it; 99 and "0001" match the archive's name.
        Files.copy(new File("stubs/server/www/movi/resultados/MOARG_RES_99_0001.tar.gz").toPath(),
                new File(main.getFilesDir(), "MOARG_RES_99_0001.tar.gz").toPath());
        assertTrue(ArchiveUtils.unpackArchive("MOARG_RES_99_0001", main));
        SummaryFileImporter.loadSummaryFile(main, 99, "0001");
        // The election extra 1 selects which election the graph shows.
        GraphActivity graph = Robolectric.buildActivity(GraphActivity.class,
                new Intent(main, GraphActivity.class).putExtra("election", 1)).setup().get();
        AppTestSupport.settle();
        assertEquals("90,00%", text(graph, R.id.textPercentageTotal));
        assertEquals("Buenos Aires", text(graph, R.id.textName2));
        assertEquals("90,00%", text(graph, R.id.textPercentage2));
        // Tapping the second district's bar opens an AlertDialog whose message starts with its
        // number of tables.
        graph.findViewById(R.id.percentage2).performClick();
        AppTestSupport.settle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Número de mesas: 34285"));
    }
}
