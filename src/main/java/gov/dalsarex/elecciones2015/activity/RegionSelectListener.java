/*
 * Click handler for a row in the drawer list that MenuDrawerToggle fills into rowsContent. Clicks
 * within 1000 ms of the shared lastSelectTime are dropped, and picking the entry already shown on
 * screen 0 refreshes it. Any other pick recycles fragments, updates the AppState selection and
 * commits a ResultsFragment for screen 0. Unlike MainRegionSelectListener, which builds the same
 * fragment, its reselect test ignores resultsMode, and it changes neither resultsMode nor the
 * display flags.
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

class RegionSelectListener implements View.OnClickListener {

    final List regions;
    final int position;
    final MenuDrawerToggle drawerToggle;

    RegionSelectListener(MenuDrawerToggle drawerToggle, List regions, int position) {
        this.drawerToggle = drawerToggle;
        this.regions = regions;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // lastSelectTime is shared through the activity, so a click on any listener's row within
        // the last second blocks this one too; a blocked click does not move the stamp.
        if ((SystemClock.elapsedRealtime() - drawerToggle.mainActivity.lastSelectTime) < 1000) {
            Log.v("", "cancel select screen");
        }
        else {
            drawerToggle.mainActivity.lastSelectTime = SystemClock.elapsedRealtime();
            ElectionSummary regionInfo = (ElectionSummary)regions.get(position);
            // Choosing the region that is already selected, matched by code and count, while this
            // screen (0) is shown only refreshes the results and closes the drawer.
            if (regionInfo != null && AppState.selectedAmbit != null) {
                if (regionInfo.getCode() == AppState.selectedAmbit.getCode()
                        && regionInfo.getSectionCode() == AppState.selectedAmbit.getSectionCode()
                        && AppState.selectedScreen == 0) {
                    drawerToggle.mainActivity.drawerLayout.closeDrawers();

                    // Code 99 sets totalReselected here and totalSelected on a fresh pick below.
                    if (regionInfo.getCode() == 99)
                        AppState.totalReselected = true;
                    drawerToggle.mainActivity.refreshResultsSection();
                    return;
                }
            }

            drawerToggle.mainActivity.recycleFragments();

            if (regionInfo != null && regionInfo.getCode() == 99)
                AppState.totalSelected = true;
            AppState.selectedRegion = null;
            AppState.selectedSubRegion = null;
            // A null entry, or one with code -1, keeps the previous selectedAmbit and shows it;
            // with no previous ambit the fragment gets null.
            if (regionInfo != null && regionInfo.getCode() != -1)
                AppState.selectedAmbit = regionInfo;
            else if (AppState.selectedAmbit != null)
                regionInfo = AppState.selectedAmbit;

            drawerToggle.mainActivity.showToolbarTitle();
            Toolbar toolbar = (Toolbar)drawerToggle.mainActivity.findViewById(R.id.toolbar);
            ((ImageView)toolbar.findViewById(R.id.toolbar_icon)).setImageResource(
                    R.drawable.icon_home9a);

            // Replace the screen:
            Fragment fragment = new ResultsFragment(regionInfo, false);
            fragment.setRetainInstance(false);

            android.support.v4.app.FragmentManager fragmentManager =
                    ((AppCompatActivity)drawerToggle.mainActivity.context).
                            getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();

            drawerToggle.mainActivity.drawerLayout.closeDrawers();
            // Set after the commit so later reselect tests compare against screen 0.
            AppState.selectedScreen = 0;
        }
    }
}
