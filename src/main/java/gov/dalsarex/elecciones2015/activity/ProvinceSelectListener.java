/*
 * Click handler for a row in the drawer list that MenuDrawerToggle fills into rowsContent22n. It
 * drops clicks within 1000 ms of the shared lastSelectTime and refreshes in place when the entry
 * already shown on screen 7 is picked again. Otherwise it recycles fragments, updates the static
 * AppState selection and display flags, and commits a ResultsFragment2 into content_frame. Unlike
 * the screen 0 and 6 listeners, its reselect test does not look at resultsMode, and it leaves
 * resultsMode unchanged.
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
import gov.dalsarex.elecciones2015.results.ResultsFragment2;
import gov.dalsarex.elecciones2015.util.AppState;

import java.util.List;

class ProvinceSelectListener implements View.OnClickListener {

    /**
     * The list and index are kept rather than the entry, so the entry is read from the list at
     * click time.
     */
    final List provinces;
    final int position;
    final MenuDrawerToggle drawerToggle;

    ProvinceSelectListener(MenuDrawerToggle drawerToggle, List provinces, int position) {
        this.drawerToggle = drawerToggle;
        this.provinces = provinces;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Worked example: lastSelectTime 10000 ms and a click at 10999 ms differ by 999, under
        // 1000, so the click is logged and ignored; at 11000 ms it goes through.
        if ((SystemClock.elapsedRealtime() - drawerToggle.mainActivity.lastSelectTime) < 1000) {
            Log.v("", "cancel select screen");
        }
        else {
            drawerToggle.mainActivity.lastSelectTime = SystemClock.elapsedRealtime();
            ElectionSummary regionInfo = (ElectionSummary)provinces.get(position);
            // Choosing the entry that is already selected, with the same code and count, while
            // this screen (7) is shown only closes the drawer and refreshes the current results
            // without replacing the fragment.
            if (regionInfo != null && AppState.selectedAmbit != null) {
                if (regionInfo.getCode() == AppState.selectedAmbit.getCode()
                        && regionInfo.getSectionCode() == AppState.selectedAmbit.getSectionCode()
                        && AppState.selectedScreen == 7) {
                    drawerToggle.mainActivity.drawerLayout.closeDrawers();

                    // Code 99 marks totalReselected on a reselect and totalSelected on a fresh
                    // pick below.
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
            // Code -1 does not replace the selection. In that case, the previous selectedAmbit
            // is shown instead if one exists.
            if (regionInfo != null && regionInfo.getCode() != -1)
                AppState.selectedAmbit = regionInfo;
            else if (AppState.selectedAmbit != null)
                regionInfo = AppState.selectedAmbit;

            drawerToggle.mainActivity.showToolbarTitle();
            Toolbar toolbar = (Toolbar)drawerToggle.mainActivity.findViewById(R.id.toolbar);
            ((ImageView)toolbar.findViewById(R.id.toolbar_icon)).setImageResource(
                    R.drawable.icon_home22n);

            // These static flags are set before the commit. Of the selection listeners, only this
            // one also turns extendedMode and listMode on and graphMode off.
            AppState.needsRefresh = true;
            AppState.showTotals = false;
            AppState.showList = true;
            AppState.extendedMode = true;
            AppState.graphMode = false;
            AppState.listMode = true;

            // Replace the screen:
            Fragment fragment = new ResultsFragment2(regionInfo, false);
            fragment.setRetainInstance(false);

            android.support.v4.app.FragmentManager fragmentManager = ((AppCompatActivity)
                    drawerToggle.mainActivity.context).getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();

            drawerToggle.mainActivity.drawerLayout.closeDrawers();
            // Recorded after the commit so the next click's reselect test compares against screen
            // 7.
            AppState.selectedScreen = 7;
        }
    }
}
