/*
 * Handles a click on one ElectionSummary entry by showing the results screen numbered 0 with
 * resultsMode off, or by refreshing it when the same entry is picked again on that screen. Clicks
 * are dropped when less than 1000 ms have passed since lastSelectTime, which every selection
 * listener shares through the activity. A new pick recycles fragments, clears the region and
 * sub-region selection, updates selectedAmbit and the toolbar, and commits a ResultsFragment into
 * content_frame.
 */
package gov.dalsarex.elecciones2015.activity;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.entity.ElectionSummary;
import gov.dalsarex.elecciones2015.results.ResultsFragment;
import gov.dalsarex.elecciones2015.util.AppState;

import java.util.List;

/**
 * Opens the results screen for the selected entry, or refreshes it when it is already shown.
 * Clicks closer than one second to the previous selection are ignored.
 */
class MainRegionSelectListener implements View.OnClickListener {
    final List regions;
    final int position;
    final MainActivity mainActivity;

    MainRegionSelectListener(MainActivity mainActivity, List regions, int position) {
        this.mainActivity = mainActivity;
        this.regions = regions;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Worked example: a previous pick at 5000 ms and this click at 5600 ms differ by 600,
        // below 1000, so only a log line is written and lastSelectTime stays at 5000.
        if ((SystemClock.elapsedRealtime() - mainActivity.lastSelectTime) < 1000) {
            Log.v("", "cancel select screen");
        }
        else {
            mainActivity.lastSelectTime = SystemClock.elapsedRealtime();
            ElectionSummary regionInfo = (ElectionSummary)regions.get(position);
            if (regionInfo != null && AppState.selectedAmbit != null) {
                // A reselect counts only while resultsMode is false and this screen (0) is shown,
                // which mirrors the province listener.
                if (regionInfo.getCode() == AppState.selectedAmbit.getCode()
                        && regionInfo.getSectionCode() == AppState.selectedAmbit.getSectionCode()
                        && !AppState.resultsMode && AppState.selectedScreen == 0) {
                    // Re-selecting same region
                    mainActivity.drawerLayout.closeDrawers();

                    // Code 99 sets totalReselected here, while a fresh pick of code 99 sets
                    // totalSelected below.
                    if (regionInfo.getCode() == 99)
                        AppState.totalReselected = true;
                    mainActivity.refreshResultsSection();
                    return;
                }
            }

            mainActivity.recycleFragments();
            AppState.resultsMode = false;

            if (regionInfo != null && regionInfo.getCode() == 99)
                AppState.totalSelected = true;
            AppState.selectedRegion = null;
            AppState.selectedSubRegion = null;
            // Code -1 keeps the current selectedAmbit and shows it. A null entry does the same,
            // and if no ambit is set yet the fragment receives null.
            if (regionInfo != null && regionInfo.getCode() != -1)
                AppState.selectedAmbit = regionInfo;
            else if (AppState.selectedAmbit != null)
                regionInfo = AppState.selectedAmbit;

            mainActivity.showToolbarTitle();
            Toolbar toolbar = (Toolbar)mainActivity.findViewById(R.id.toolbar);
            ((ImageView)toolbar.findViewById(R.id.toolbar_icon)).setImageResource(
                    R.drawable.icon_home9a);

            // Replace the screen:
            Fragment fragment = new ResultsFragment(regionInfo, false);
            fragment.setRetainInstance(false);

            android.support.v4.app.FragmentManager fragmentManager =
                    ((AppCompatActivity)mainActivity.context).
                            getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();

            mainActivity.drawerLayout.closeDrawers();
            // Set after the commit so a later click's reselect test sees screen 0.
            AppState.selectedScreen = 0;
        }
    }
}
