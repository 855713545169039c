/*
 * Exercises the app's loaders and helpers against the Robolectric application: each test writes
 * input into the app's files folder, runs a loader, helper or screen call on it, and checks what
 * comes back. The CSV test must keep its order, because later lookups read rows stored by earlier
 * loads and the bad-row checks compare against what the good loads left. The download test stops
 * its server in a finally block, so a failed assertion still closes the server socket.
 */
package gov.dalsarex.elecciones2015;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.data.AmbitLoader;
import gov.dalsarex.elecciones2015.data.DetailLoader;
import gov.dalsarex.elecciones2015.data.SummaryFileImporter;
import gov.dalsarex.elecciones2015.entity.ElectionSummary;
import gov.dalsarex.elecciones2015.entity.Formula;
import gov.dalsarex.elecciones2015.entity.PartyResult;
import gov.dalsarex.elecciones2015.entity.ResultGroup;
import gov.dalsarex.elecciones2015.loader.ConfigLoader;
import gov.dalsarex.elecciones2015.loader.FileConfigLoader;
import gov.dalsarex.elecciones2015.loader.StringsLoader;
import gov.dalsarex.elecciones2015.model.ResultData;
import gov.dalsarex.elecciones2015.network2.FileDownloader;
import gov.dalsarex.elecciones2015.results.ResultsFragment;
import gov.dalsarex.elecciones2015.util.AppState;
import gov.dalsarex.elecciones2015.util.AppUtils;
import gov.dalsarex.elecciones2015.util.ArchiveUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ResultsServer;

/** The rules the jobs rest on: data files, config, downloads, archives, strings and navigation. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * The application Robolectric builds for each test; its files folder is where write puts input
     * and where the loaders and the downloader read and write.
     */
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes the content as UTF-8 under that name, replacing any earlier file of the same name, so
     * a test can rewrite a CSV and load it again.
     */
    void write(String name, String content) throws Exception {
        Files.write(new File(context.getFilesDir(), name).toPath(), content.getBytes("UTF-8"));
    }

    @Test
    public void csvFilesLoadPartiesWithTheirFormulasPercentsAndDistrictTables() throws Exception {
        // The lookup loadResult(5, 3) finds the row whose first two fields are 5 and 3, which
        // fixes the field order the ambit loader reads.
        write("MOARG_AMBITOS_07.csv", "99;999;PAIS;100000000\n5;999;PROVINCIA;100000000\n5;3;SECCION;100000000\n");
        AmbitLoader.loadAmbitFile(context, "07");
        assertEquals("SECCION", AmbitLoader.loadResult(5, 3, context).getName());
        write("MOARG_RESUMEN_05_0009.csv", "1;5;999;2211;2130;100;45;4500;1000;7525;700;9300;30;400;20;267;2;27;0\n");
        SummaryFileImporter.loadSummaryFile(context, 5, "0009");
        // The key 1, 5, 999 is the same as the first three fields of the summary row just loaded.
        PartyResult summary = SummaryFileImporter.fetchSummary(context, 1, 5, 999);
        assertEquals(45f, summary.getCountedTablesPercent(), 0.001);
        assertEquals(1000, summary.getElectors());
        assertEquals(75.25f, summary.getParticipationPercent(), 0.001);
        // The section rows get no tables of their own: they live in the district's tables.
        write("MOARG_LISTAS_01.csv", "");
        // Rows are grouped by their fourth field, so the two 131 rows make one party and the 135
        // row another, giving the two groups asserted. Within 131 the row with 9999 in the fifth
        // field carries the party total of 600, and the row with 1 becomes its single formula.
        write("MOARG_DETALLE_05_0009.csv", "1;5;3;131;9999;600;6000;0\n1;5;3;131;1;600;6000;0\n1;5;3;135;9999;400;4000;0\n");
        gov.dalsarex.elecciones2015.data.ListFileImporter.loadLists(context, "01");
        gov.dalsarex.elecciones2015.data.FormulaLoader.loadFormulas(context, "01");
        DetailLoader.loadDetailFile(context, 5, "0009");
        // The arguments run 5, then 1, then 3, while the rows carry the same values as 1;5;3.
        List parties = DetailLoader.loadDetails(5, 1, 3, context);
        assertEquals(2, parties.size());
        ResultGroup first = (ResultGroup) parties.get(0);
        assertEquals("PARTIDO AZUL", first.getName());
        assertEquals(60f, first.getPercentage2(), 0.001);
        assertEquals(600, first.getTotal());
        assertEquals(1, first.getItems().size());
        assertEquals("PEREZ - GOMEZ", ((Formula) first.getItems().get(0)).getName());
        // A bad row keeps the district's stored details and totals.
        write("MOARG_DETALLE_05_0009.csv", "1;5;3;131;9999;600;X;0\n");
        DetailLoader.loadDetailFile(context, 5, "0009");
        // Two groups still come back, so the failed load neither cleared the old rows nor replaced
        // them with the bad file's single row.
        assertEquals(2, DetailLoader.loadDetails(5, 1, 3, context).size());
        write("MOARG_RESUMEN_05_0009.csv", "1;5;999;X\n");
        SummaryFileImporter.loadSummaryFile(context, 5, "0009");
        // 1000 is the elector count from the first summary load; the short row with X leaves it in
        // place.
        assertEquals(1000, SummaryFileImporter.fetchSummary(context, 1, 5, 999).getElectors());

        // A bad row rolls the whole file back, and the rows stored before it stay.
        write("MOARG_AMBITOS_08.csv", "99;999;PAIS;100000000\nX;999;MAL;100000000\n");
        AmbitLoader.loadAmbitFile(context, "08");
        assertEquals("SECCION", AmbitLoader.loadResult(5, 3, context).getName());
    }

    @Test
    public void configLoadersRequireTheirKeysAndReadTheMenuOptions() throws Exception {
        // The asset text is kept so that later steps can write edited copies, removing keys by
        // exact string replacement. If the asset's spacing or key order changes, those
        // replacements match nothing and the checks no longer test a missing key.
        String bundled = new String(context.getAssets().open("config.txt").readAllBytes(), "UTF-8");
        ResultData config = new ConfigLoader(context).loadConfig();
        assertEquals(300, config.getUpdateInterval());
        assertEquals("123456789", config.getElectionOrder());
        // Menu items follow the bundled config; the fifth is expected to be disabled and the first
        // enabled.
        assertEquals("WIV", config.getItems().get(4).getLabel());
        assertFalse(config.getItems().get(4).isEnabled());
        assertTrue(config.getItems().get(0).isEnabled());

        new File(context.getFilesDir(), "config_nov.txt").delete();
        // With no config_nov.txt in the files folder, the file loader gives null instead of
        // reading the asset.
        assertNull(new FileConfigLoader(context).loadConfig());
        write("config_nov.txt", bundled.replace("\"update\":300,", "").replace(",\n \"ordenElecciones\":\"123456789\",\"colorGrafica\":\"1D8CCA\"", ""));
        // Both the update key and the order and colour keys are gone here; since the next step
        // shows the order key alone may be missing, this null rests on the other removed keys.
        assertNull(new FileConfigLoader(context).loadConfig());
        write("config_nov.txt", bundled.replace("\"ordenElecciones\":\"123456789\",\"colorGrafica\":\"1D8CCA\"", "\"colorGrafica\":\"1D8CCA\""));
        // With only the order key removed the file still loads and the order still reads
        // 123456789.
        assertEquals("123456789", new FileConfigLoader(context).loadConfig().getElectionOrder());
    }

    @Test
    public void downloaderKeepsOnlyFullNonHtmlAnswers() throws Exception {
        ResultsServer server = AppTestSupport.startServer(new File("stubs/server/www"));
        try {
            // The server answers by request path whatever the host, so the file under movi in its
            // folder is what must land in the files folder, byte for byte.
            assertTrue(FileDownloader.downloadFile(context, "http://cdn.example/movi/", "config_nov.txt"));
            assertArrayEquals(Files.readAllBytes(new File("stubs/server/www/movi/config_nov.txt").toPath()),
                    Files.readAllBytes(new File(context.getFilesDir(), "config_nov.txt").toPath()));
            // The server's 404 for an unknown path makes downloadFile return false.
            assertFalse(FileDownloader.downloadFile(context, "http://cdn.example/movi/", "missing.txt"));
            // This host gets a 200 with an HTML body from the server; the downloader must refuse
            // it as HTML. The same answer is what lets hasInternetConnection report true.
            assertFalse(FileDownloader.downloadFile(context, "http://www.google.com/", "index.html"));
            assertTrue(AppUtils.hasInternetConnection());
        } finally {
            server.stop();
        }
    }

    @Test
    public void archivesUnpackIntoTheFilesFolderOnly() throws Exception {
        AppTestSupport.tarGz(new File(context.getFilesDir(), "PACK.tar.gz"), "a.csv", "1;2\n");
        // unpackArchive is given the name without the .tar.gz ending and finds PACK.tar.gz in the
        // files folder.
        assertTrue(ArchiveUtils.unpackArchive("PACK", context));
        assertEquals("1;2\n", new String(Files.readAllBytes(new File(context.getFilesDir(), "a.csv").toPath()), "UTF-8"));

        // An entry named ../evil.csv would land beside the files folder. The unpack must fail and
        // write nothing there, which the check in the parent folder confirms.
        AppTestSupport.tarGz(new File(context.getFilesDir(), "EVIL.tar.gz"), "../evil.csv", "x");
        assertFalse(ArchiveUtils.unpackArchive("EVIL", context));
        assertFalse(new File(context.getFilesDir().getParentFile(), "evil.csv").exists());
    }

    @Test
    public void stringsComeFromTheFileBeforeTheAssetWithFallbacks() throws Exception {
        StringsLoader bundled = new StringsLoader(context);
        assertEquals("Presidente", bundled.translate("es", "presidente"));
        // A missing key gives an empty string, not null and not the key itself.
        assertEquals("", bundled.translate("es", "no_such_key"));
        write("strings.json", "{\"es\":{\"presidente\":\"Presidenta\",\"presidente_2\":\"Presidente (2)\"}}");
        // The loader built above read its strings before strings.json existed; the file takes over
        // from the asset only after this reload.
        bundled.reload();
        assertEquals("Presidenta", bundled.translate("es", "presidente"));
        // With a suffix the key presidente_2 is tried first. For 3 there is no presidente_3, so
        // the plain key's value from the file is used.
        assertEquals("Presidente (2)", bundled.translate("es", "presidente", "2"));
        assertEquals("Presidenta", bundled.translate("es", "presidente", "3"));
    }

    @Test
    public void paddingAndAccentRules() {
        assertEquals("0007", AppUtils.padFourDigits(7));
        // A number wider than four digits loses its leading digits instead of making a longer
        // string.
        assertEquals("2345", AppUtils.padFourDigits(12345));
        assertEquals("07", AppUtils.padTwoDigits(7));
        assertEquals("cordoba", AppUtils.removeAccents("córdoba"));
    }

    @Test
    public void screenSelectionIgnoresQuickRepeatsAndKeepsTheSameAmbit() throws Exception {
        MainActivity main = AppTestSupport.launch();
        // At least three entries are needed; the second and third serve as two different ambits.
        List regions = gov.dalsarex.elecciones2015.data.ResultLoader.loadList(main, true);
        ElectionSummary first = (ElectionSummary) regions.get(1);
        ElectionSummary second = (ElectionSummary) regions.get(2);
        main.selectScreen(0, first, false, false, false, false);
        shadowOf(Looper.getMainLooper()).idle();
        // No clock time has passed since the first call, so this one falls inside the repeat
        // window and is dropped: the selected ambit stays the first.
        main.selectScreen(0, second, false, false, false, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first.getName(), AppState.selectedAmbit.getName());

        // Two seconds of main-looper time must be longer than the repeat window; the test does not
        // pin the window's exact length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Object shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Picking the ambit already shown, outside the window, must keep the current fragment
        // instance.
        main.selectScreen(0, first, false, false, false, false);
        AppTestSupport.settle();
        assertSame(shown, main.getSupportFragmentManager().findFragmentById(R.id.content_frame));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A different ambit after the wait is taken: AppState changes and a new ResultsFragment
        // replaces the one shown.
        main.selectScreen(0, second, false, false, false, false);
        AppTestSupport.settle();
        assertEquals(second.getName(), AppState.selectedAmbit.getName());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ResultsFragment);
        assertNotSame(shown, main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }
}
