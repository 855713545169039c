package gov.dalsarex.elecciones2015;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.activity.SplashActivity;
import gov.dalsarex.elecciones2015.util.AppState;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

import org.robolectric.Robolectric;

import server.ResultsServer;

/**
 * What the tests share: the results server stand-in as the JVM's proxy, and waiting for the app's
 * background work to come back to the main looper.
 */
public class AppTestSupport {

    /**
     * A path relative to the working directory, so the tests expect to run from the module root.
     * The same folder is passed to every server.
     */
    static final File KEYS = new File("target/server-keys");

    // The JVM reads its trust store once, at the first TLS connection, so it is set before any.
    static {
        try {
            // This runs before any test can open a TLS connection, because loading this class is
            // what starts the server or the app. A later change to these properties would go
            // unseen.
            System.setProperty("javax.net.ssl.trustStore", ResultsServer.makeKeys(KEYS).getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the server on a free port and points the JVM's proxy at it. */
    public static ResultsServer startServer(File folder) throws Exception {
        // Port 0 lets the system pick a free port, and getPort reports the one actually bound.
        ResultsServer server = new ResultsServer(0, folder, KEYS).start();
        // These are JVM-wide properties and stay set after the server stops, for every later test
        // in the process.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    /**
     * Starts the app from its launcher, as a device that has been up for a while (the screen
     * selection ignores taps less than a second apart), and returns MainActivity.
     */
    public static MainActivity launch() throws Exception {
        resetState();
        // Moves the main looper clock past the one-second tap guard before the first tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // MainActivity is built from the intent SplashActivity started, so it gets whatever extras
        // the splash adds.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStartedActivity(splash)).setup().get();
        settle();
        return main;
    }

    /** The process-wide state a new process starts with; the tests share one process. */
    static void resetState() {
        // Each value must match the field's starting value in AppState. A field left out here
        // carries over from the previous test.
        AppState.selectedScreen = 5;
        AppState.selectedAmbit = null;
        AppState.drawerOpen = false;
        AppState.openResultsRow = AppState.openResultsRow25o = AppState.openResultsRow22n = false;
        AppState.loadAmbits = AppState.loadFormulas = AppState.loadDetails = true;
        AppState.load25oAmbits = AppState.load25oDetails = true;
        AppState.selectedGroup = AppState.selectedQuestion = AppState.expandedGroup = -1;
        AppState.currentPage = 0;
        AppState.searchText = "";
        AppState.showNoWifi = false;
        // The session flag is kept in BaseActivity, not in AppState, so it is reset on its own.
        BaseActivity.setSessionActive(false);
    }

    /** Opens the row of a drawer section (results_row, results_row_25o, results_row_22n). */
    public static void openAmbit(MainActivity main, int sectionRow, int rows, int index) throws Exception {
        main.findViewById(sectionRow).performClick();
        ((ViewGroup) main.findViewById(rows)).getChildAt(index).performClick();
        settle();
    }

    /** Writes a .tar.gz archive of the given name, content pairs. */
    public static void tarGz(File archive, String... files) throws Exception {
        // Closing the tar stream also closes the gzip stream, which writes the gzip trailer.
        // Without that, the archive ends short.
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(new GZIPOutputStream(new FileOutputStream(archive)))) {
            // Arguments come in name, content pairs. An odd count throws on files[i + 1].
            for (int i = 0; i < files.length; i += 2) {
                byte[] bytes = files[i + 1].getBytes("UTF-8");
                TarArchiveEntry entry = new TarArchiveEntry(files[i]);
                // The size must be set before putArchiveEntry and must equal the UTF-8 byte count,
                // not the string length. For example, "ó" is one char but two bytes.
                entry.setSize(bytes.length);
                tar.putArchiveEntry(entry);
                tar.write(bytes);
                tar.closeArchiveEntry();
            }
        }
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // 400 rounds of 50 ms looper time plus 50 ms real sleep gives 20 s on each clock.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return true;
            }
            // Background threads run on real time while the looper clock only moves when idled.
            // The sleep gives them time to post their results.
            Thread.sleep(50);
        }
        return false;
    }

    /** Lets the background tasks and the main looper go quiet. */
    public static void settle() throws Exception {
        // Always runs the full 40 rounds, about 2 s of looper time and 2 s of real time, with no
        // early exit.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    public static Intent nextStartedActivity(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        // The array holds the result because a lambda can only capture effectively final locals.
        // If nothing starts within 20 s, the result of waitFor is ignored and null is returned.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
