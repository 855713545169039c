/*
 * Robolectric tests that launch the app through AppTestSupport and check the main shell: the
 * seeded tables, the drawer's results sections, the back-key dialog, rotation and the no-wifi
 * image. AppState is static, so the tests share the process-wide fields the app uses, and several
 * assert on them directly. The network tests first point HTTP at a proxy on the local host. The
 * last one then starts a ResultsServer from stubs/server/www and sends a connectivity broadcast.
 */
package gov.dalsarex.elecciones2015;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.database.DatabaseHelper;
import gov.dalsarex.elecciones2015.results.ResultsFragment;
import gov.dalsarex.elecciones2015.results.ResultsFragment2;
import gov.dalsarex.elecciones2015.results.ResultsFragment3;
import gov.dalsarex.elecciones2015.results.WelcomeFragment;
import gov.dalsarex.elecciones2015.util.AppState;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ResultsServer;

/** The start, the drawer, the back key, rotation and connectivity. */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    /**
     * Counts the rows of a table through the app's DatabaseHelper, so the seeding done by the
     * splash at launch can be checked.
     */
    static int count(String table) {
        SQLiteDatabase db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void startSeedsTheDatabasesAndShowsTheWelcomeScreenWithTheConfiguredRows() throws Exception {
        // The bundled config is copied with the FAQ entry's estado changed from 1 to 0 and written
        // as config_nov.txt before launch. SplashActivity keeps an existing file, so this edited
        // copy is the config in effect, and the FAQ row ends up hidden.
        File config = new File(RuntimeEnvironment.getApplication().getFilesDir(), "config_nov.txt");
        String bundled = new String(RuntimeEnvironment.getApplication().getAssets().open("config.txt").readAllBytes(), "UTF-8");
        try (FileWriter out = new FileWriter(config)) {
            out.write(bundled.replace("{\"idOpcionMenu\":\"FAQ\",\"estado\":1}", "{\"idOpcionMenu\":\"FAQ\",\"estado\":0}"));
        }
        MainActivity main = AppTestSupport.launch();

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof WelcomeFragment);
        // Row counts expected from the bundled data for the ambit, list, formula, detail and total
        // tables.
        assertEquals(4, count("AMBITS"));
        assertEquals(4, count("AMBITS25O"));
        assertEquals(4, count("AMBITS9A"));
        assertEquals(5, count("LISTS9A"));
        assertEquals(3, count("FORMULAS25O"));
        assertTrue(count("DETAILS9A_2") > 0 && count("TOTALS9A_2") == 4);
        assertTrue(count("DETAILS25O_4") > 0 && count("TOTALS25O_99") == 1);
        assertEquals(View.GONE, main.findViewById(R.id.faqs_row).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.config_row).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.results_row_22n).getVisibility());
        assertEquals("Configuración", ((TextView) main.findViewById(R.id.configText)).getText().toString());
    }

    @Test
    public void eachResultsSectionExpandsToItsAmbitsAndCollapses() throws Exception {
        MainActivity main = AppTestSupport.launch();
        // Each triple is a section's header row, its expandable area and the container of its
        // ambit rows.
        int[][] sections = {{R.id.results_row, R.id.expandedArea, R.id.rowsContent},
                {R.id.results_row_25o, R.id.expandedArea25o, R.id.rowsContent25o},
                {R.id.results_row_22n, R.id.expandedArea22n, R.id.rowsContent22n}};
        for (int[] section : sections) {
            main.findViewById(section[0]).performClick();
            assertEquals(View.VISIBLE, main.findViewById(section[1]).getVisibility());
            ViewGroup rows = (ViewGroup) main.findViewById(section[2]);
            // Each open section holds three rows, and the second one starts with BUENOS AIRES.
            assertEquals(3, rows.getChildCount());
            assertEquals("BUENOS AIRES", ((TextView) ((ViewGroup) rows.getChildAt(1)).getChildAt(0)).getText().toString());
            main.findViewById(section[0]).performClick();
            assertEquals(View.GONE, main.findViewById(section[1]).getVisibility());
        }
        // Opening one section and then another leaves the first one collapsed.
        main.findViewById(R.id.results_row).performClick();
        main.findViewById(R.id.results_row_25o).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.expandedArea).getVisibility());

        // The same district picked under another election opens that election's screen.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        // Each pick gives the header row, the rows container, the expected selectedScreen and the
        // expected fragment class. The ambit at index 2 shows as CORDOBA, and the 25o section
        // comes twice so the screen is also switched back.
        Object[][] picks = {{R.id.results_row_25o, R.id.rowsContent25o, 6, ResultsFragment3.class},
                {R.id.results_row_22n, R.id.rowsContent22n, 7, ResultsFragment2.class},
                {R.id.results_row_25o, R.id.rowsContent25o, 6, ResultsFragment3.class}};
        for (Object[] pick : picks) {
            // Advances the main looper two seconds so work posted by the previous pick runs before
            // the next one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            AppTestSupport.openAmbit(main, (Integer) pick[0], (Integer) pick[1], 2);
            assertEquals(pick[2], AppState.selectedScreen);
            assertEquals(pick[3], main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
            assertEquals("CORDOBA", ((TextView) main.findViewById(R.id.textViewLocation)).getText().toString());
        }
    }

    @Test
    public void backKeyAsksBeforeLeaving() throws Exception {
        MainActivity main = AppTestSupport.launch();
        AppTestSupport.openAmbit(main, R.id.results_row, R.id.rowsContent, 1);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppTestSupport.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Negative closes the dialog and keeps the app open on the same screen.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppTestSupport.settle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        assertEquals(0, AppState.selectedScreen);

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppTestSupport.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();
        // Positive finishes MainActivity and resets the shared state: screen 5, no ambit, and
        // loadAmbits true again so the next start reloads.
        assertTrue(main.isFinishing());
        assertEquals(5, AppState.selectedScreen);
        assertNull(AppState.selectedAmbit);
        assertTrue(AppState.loadAmbits);
    }

    @Test
    public void rotationRebuildsTheViewsAndKeepsScreenAndAmbit() throws Exception {
        MainActivity main = AppTestSupport.launch();
        AppTestSupport.openAmbit(main, R.id.results_row, R.id.rowsContent, 1);
        Configuration landscape = new Configuration(main.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // onConfigurationChanged is called directly with a landscape copy of the current
        // configuration; screen, ambit, fragment and location label must all survive it.
        main.onConfigurationChanged(landscape);
        AppTestSupport.settle();
        assertEquals(0, AppState.selectedScreen);
        assertEquals("BUENOS AIRES", AppState.selectedAmbit.getName());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ResultsFragment);
        assertEquals("BUENOS AIRES", ((TextView) main.findViewById(R.id.textViewLocation)).getText().toString());
    }

    @Test
    public void noviembreShowsNoWifiWithoutConnectionAndReloadsOnABroadcast() throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        MainActivity main = AppTestSupport.launch();
        AppTestSupport.openAmbit(main, R.id.results_row_22n, R.id.rowsContent22n, 1);
        // waitFor is used because the connectivity check finishes on another thread.
        assertTrue(AppTestSupport.waitFor(() -> main.findViewById(R.id.noWifiImage).getVisibility() == View.VISIBLE));
        assertTrue(AppState.showNoWifi);

        ResultsServer server = AppTestSupport.startServer(new File("stubs/server/www"));
        try {
            // With the stub server up, the connectivity broadcast is expected to rerun the check
            // and hide the image.
            main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            assertTrue(AppTestSupport.waitFor(() -> main.findViewById(R.id.noWifiImage).getVisibility() == View.GONE));
            assertFalse(AppState.showNoWifi);
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            server.stop();
        }
    }
}
