/*
 * Click handler for a row in the drawer list that MenuDrawerToggle fills into rowsContent25o. It
 * drops clicks within 1000 ms of the shared lastSelectTime and refreshes through
 * refreshAmbitResults when the entry shown on screen 6 is picked again. Otherwise it recycles
 * fragments, updates the AppState selection and display flags, and commits a ResultsFragment3. It
 * leads to the same screen number and fragment type as MainProvinceSelectListener but neither
 * reads nor sets resultsMode.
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
import gov.dalsarex.elecciones2015.results.ResultsFragment3;
import gov.dalsarex.elecciones2015.util.AppState;

import java.util.List;

class SubProvinceSelectListener implements View.OnClickListener {

    /**
     * Only the list and index are stored, and the entry is looked up on click, so it reflects the
     * list's contents at that time.
     */
    final List provinces;
    final int position;
    final MenuDrawerToggle drawerToggle;

    SubProvinceSelectListener(MenuDrawerToggle drawerToggle, List provinces, int position) {
        this.drawerToggle = drawerToggle;
        this.provinces = provinces;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Worked example: a previous pick at 2000 ms and a click at 2500 ms differ by 500, so the
        // click is only logged. lastSelectTime keeps 2000, so a click at 3000 ms is accepted.
        if ((SystemClock.elapsedRealtime() - drawerToggle.mainActivity.lastSelectTime) < 1000) {
            Log.v("", "cancel select screen");
        }
        else {
            drawerToggle.mainActivity.lastSelectTime = SystemClock.elapsedRealtime();
            ElectionSummary regionInfo = (ElectionSummary)provinces.get(position);
            // Choosing the entry that is already selected, matched by code and count, while this
            // screen (6) is shown only refreshes the results and closes the drawer.
            if (regionInfo != null && AppState.selectedAmbit != null) {
                if (regionInfo.getCode() == AppState.selectedAmbit.getCode()
                        && regionInfo.getSectionCode() == AppState.selectedAmbit.getSectionCode()
                        && AppState.selectedScreen == 6) {
                    drawerToggle.mainActivity.drawerLayout.closeDrawers();

                    // Code 99 flags totalReselected here, and totalSelected on a fresh pick below.
                    if (regionInfo.getCode() == 99)
                        AppState.totalReselected = true;
                    drawerToggle.mainActivity.refreshAmbitResults();
                    return;
                }
            }

            drawerToggle.mainActivity.recycleFragments();

            if (regionInfo != null && regionInfo.getCode() == 99)
                AppState.totalSelected = true;
            AppState.selectedRegion = null;
            AppState.selectedSubRegion = null;
            // Code -1 keeps the existing selectedAmbit and shows it instead.
            if (regionInfo != null && regionInfo.getCode() != -1)
                AppState.selectedAmbit = regionInfo;
            else if (AppState.selectedAmbit != null)
                regionInfo = AppState.selectedAmbit;

            drawerToggle.mainActivity.showToolbarTitle();
            Toolbar toolbar = (Toolbar)drawerToggle.mainActivity.findViewById(R.id.toolbar);
            ((ImageView)toolbar.findViewById(R.id.toolbar_icon)).setImageResource(
                    R.drawable.icon_home);

            // Static flags set before the commit, so they already hold these values when the new
            // fragment runs.
            AppState.needsRefresh = true;
            AppState.showTotals = false;
            AppState.showList = true;

            // Replace the screen:
            Fragment fragment = new ResultsFragment3(regionInfo, false);
            fragment.setRetainInstance(false);

            android.support.v4.app.FragmentManager fragmentManager =
                    ((AppCompatActivity)drawerToggle.mainActivity.context).
                            getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();

            drawerToggle.mainActivity.drawerLayout.closeDrawers();
            // Recorded after the commit so the next reselect test compares against screen 6.
            AppState.selectedScreen = 6;
        }
    }
}
