/*
 * Drives the FAQ, help pager, vote guide, settings and legal screens in Robolectric. Each test
 * starts from AppTestSupport.launch, which resets the shared AppState and session flag and opens
 * MainActivity from the splash screen. A test then taps a drawer row by its view id and lets
 * settle drain background work and the main looper. After that it checks view visibility, adapter
 * counts, started intents, scheduled alarms or stored preferences. Results that land
 * asynchronously, such as text filters, are polled with waitFor instead of settle.
 */
package gov.dalsarex.elecciones2015;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import gov.dalsarex.elecciones2015.activity.LegalActivity;
import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.activity.VoteDetailActivity;
import gov.dalsarex.elecciones2015.results.ImageSlideFragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** FAQ, help, vote guide, config and the legal notice. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    /**
     * Returns the i-th FAQ group row, taken from the outer item list inside scrollViewFAQ, or null
     * when i is past the last child.
     */
    static View group(MainActivity main, int i) {
        return ((ViewGroup) main.findViewById(R.id.scrollViewFAQ).findViewById(R.id.linearLayoutFAQItems)).getChildAt(i);
    }

    /**
     * Each group row holds its own linearLayoutFAQItems, so the search that starts from the group
     * row finds that inner question list, not the outer one; i indexes questions within the group.
     */
    static View question(MainActivity main, int group, int i) {
        return ((ViewGroup) group(main, group).findViewById(R.id.linearLayoutFAQItems)).getChildAt(i);
    }

    /**
     * Checks that opening a question closes the one open before it, and that opening another group
     * collapses the previous group's question list.
     */
    @Test
    public void faqOpensOneGroupAndOneQuestionAtATime() throws Exception {
        MainActivity main = AppTestSupport.launch();
        main.findViewById(R.id.faqs_row).performClick();
        AppTestSupport.settle();
        // The first group's title comes from the app's FAQ content, so this expectation has to
        // follow any change to that text.
        assertEquals("¿Qué se vota?", ((TextView) group(main, 0).findViewById(R.id.textViewDescription)).getText().toString());
        group(main, 0).findViewById(R.id.imageButtonMore).performClick();
        assertEquals(View.VISIBLE, group(main, 0).findViewById(R.id.linearLayoutFAQItems).getVisibility());
        question(main, 0, 0).findViewById(R.id.imageButtonMore).performClick();
        assertEquals(View.VISIBLE, question(main, 0, 0).findViewById(R.id.layoutAnswer2).getVisibility());
        // Opening question 1 of the same group must hide question 0's answer, so at most one
        // answer shows at a time.
        question(main, 0, 1).findViewById(R.id.imageButtonMore).performClick();
        assertEquals(View.GONE, question(main, 0, 0).findViewById(R.id.layoutAnswer2).getVisibility());
        assertEquals(View.VISIBLE, question(main, 0, 1).findViewById(R.id.layoutAnswer2).getVisibility());

        // Group 1 opens to a plain textViewAnswer instead of a question list.
        group(main, 1).findViewById(R.id.imageButtonMore).performClick();
        assertEquals(View.VISIBLE, group(main, 1).findViewById(R.id.textViewAnswer).getVisibility());
        assertEquals(View.GONE, group(main, 0).findViewById(R.id.linearLayoutFAQItems).getVisibility());
    }

    /**
     * Walks the six help pages by arrow and by indicator dot, and checks that the exit button does
     * not cover the title.
     */
    @Test
    public void helpPagerMovesWithArrowsAndDotsAndCloses() throws Exception {
        MainActivity main = AppTestSupport.launch();
        main.findViewById(R.id.tutorial_row).performClick();
        AppTestSupport.settle();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals(6, pager.getAdapter().getCount());
        // Global visible rectangles put both views in window coordinates after layout, so any
        // intersection means the exit button overlaps the title.
        Rect exit = new Rect(), title = new Rect();
        main.findViewById(R.id.buttonExit).getGlobalVisibleRect(exit);
        main.findViewById(R.id.textViewHelpTitle).getGlobalVisibleRect(title);
        assertFalse(Rect.intersects(exit, title));
        main.findViewById(R.id.buttonRight).performClick();
        AppTestSupport.settle();
        assertEquals(1, pager.getCurrentItem());
        ViewGroup dots = (ViewGroup) main.findViewById(R.id.layoutIndicators);
        // The checked dot marks the current page; after one tap on the right arrow that is dot 1.
        assertTrue(((CompoundButton) dots.getChildAt(1)).isChecked());
        // Tapping dot 5 jumps straight to the last page. The left arrow then steps back to 4, and
        // dot 4 becomes the checked one.
        dots.getChildAt(5).performClick();
        AppTestSupport.settle();
        assertEquals(5, pager.getCurrentItem());
        main.findViewById(R.id.buttonLeft).performClick();
        AppTestSupport.settle();
        assertEquals(4, pager.getCurrentItem());
        assertTrue(((CompoundButton) dots.getChildAt(4)).isChecked());
        // Left, opened again at that later page and left again, it removes all of its slides.
        for (int i = 0; i < 2; i++) {
            main.findViewById(R.id.faqs_row).performClick();
            AppTestSupport.settle();
            assertTrue(main.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ImageSlideFragment));
            main.findViewById(R.id.tutorial_row).performClick();
            AppTestSupport.settle();
        }
        // Exit finishes MainActivity itself, not only the help screen.
        main.findViewById(R.id.buttonExit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void voteGuideFiltersDistrictsAndOpensTheirSeatCounts() throws Exception {
        MainActivity main = AppTestSupport.launch();
        main.findViewById(R.id.vote_row).performClick();
        AppTestSupport.settle();
        EditText field = (EditText) main.findViewById(R.id.editLocation);
        ListView list = (ListView) main.findViewById(R.id.listProvinces);
        // The filter result arrives asynchronously, hence waitFor. Both "CORDO" in upper case and
        // "córdoba" with an accent narrow the list to one district, so the match ignores case and
        // accents for this entry.
        field.setText("CORDO");
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 1));
        assertEquals(View.GONE, main.findViewById(R.id.textViewNoResults).getVisibility());
        field.setText("xyz");
        assertTrue(AppTestSupport.waitFor(() -> main.findViewById(R.id.textViewNoResults).getVisibility() == View.VISIBLE));
        field.setText("córdoba");
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 1
                && main.findViewById(R.id.textViewNoResults).getVisibility() == View.GONE));
        // getView builds a new row view; its click starts VoteDetailActivity, and that intent is
        // then replayed by hand to build the detail screen.
        list.getAdapter().getView(0, null, list).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        VoteDetailActivity detail = Robolectric.buildActivity(VoteDetailActivity.class, intent).setup().get();
        assertEquals("Córdoba", ((TextView) detail.findViewById(R.id.textDistrictName)).getText().toString());
        assertEquals("3", ((TextView) detail.findViewById(R.id.textSeats1)).getText().toString());
        assertEquals("Senadores nacionales", ((TextView) detail.findViewById(R.id.textSeatsLabel1)).getText().toString());
        // Seat row 5 stays hidden for this district.
        assertEquals(View.GONE, detail.findViewById(R.id.rowSeats5).getVisibility());
    }

    /**
     * The preference reads use opposite defaults, false after switching on and true after
     * switching off, so each assertion passes only if the key was really written.
     */
    @Test
    public void configSwitchSchedulesTheAlarmAndTapsShowTheVersion() throws Exception {
        MainActivity main = AppTestSupport.launch();
        main.findViewById(R.id.config_row).performClick();
        AppTestSupport.settle();
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        main.findViewById(R.id.toggleAutoUpdate).performClick();
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        assertTrue(main.getSharedPreferences("ELECCIONESAR_PREFS", Context.MODE_PRIVATE).getBoolean("autoupdate", false));
        main.findViewById(R.id.toggleAutoUpdate).performClick();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertFalse(main.getSharedPreferences("ELECCIONESAR_PREFS", Context.MODE_PRIVATE).getBoolean("autoupdate", true));

        // Three taps on the version label open a dialog.
        for (int i = 0; i < 3; i++) {
            main.findViewById(R.id.textVersion).performClick();
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A config file that no longer reads still opens the settings.
        Files.write(new File(main.getFilesDir(), "config_nov.txt").toPath(), "{}".getBytes());
        // Moving to FAQ and back rebuilds the settings screen, which makes it read the overwritten
        // config_nov.txt again.
        main.findViewById(R.id.faqs_row).performClick();
        AppTestSupport.settle();
        main.findViewById(R.id.config_row).performClick();
        AppTestSupport.settle();
        assertNotNull(main.findViewById(R.id.toggleAutoUpdate));
        main.findViewById(R.id.buttonLegal).performClick();
        assertEquals(LegalActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void legalAcceptStoresTheConfirmationAndCancelDoesNot() throws Exception {
        // launch is called only for its reset of AppState and the session flag; the returned
        // activity is not used.
        AppTestSupport.launch();
        LegalActivity legal = Robolectric.buildActivity(LegalActivity.class).setup().get();
        legal.findViewById(R.id.buttonCancel).performClick();
        assertTrue(legal.isFinishing());
        // With a default of false, a missing key also passes, so this only checks that cancel does
        // not store true.
        assertFalse(legal.getSharedPreferences("ELECCIONESAR_PREFS", Context.MODE_PRIVATE).getBoolean("legalConfirmed", false));

        legal = Robolectric.buildActivity(LegalActivity.class).setup().get();
        legal.findViewById(R.id.buttonAccept).performClick();
        assertTrue(legal.isFinishing());
        assertTrue(legal.getSharedPreferences("ELECCIONESAR_PREFS", Context.MODE_PRIVATE).getBoolean("legalConfirmed", false));
    }
}
