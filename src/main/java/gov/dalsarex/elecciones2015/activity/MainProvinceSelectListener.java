/*
 * Handles a click on one entry of a list of ElectionSummary items by showing the results screen
 * numbered 6 with resultsMode on. It reads and writes static AppState fields that the other
 * selection listeners also read and write, so the next click's checks depend on what this one
 * leaves behind. Picking the entry already shown refreshes it in place. Any other pick recycles
 * fragments, updates the selection, sets the toolbar icon and commits a ResultsFragment3 into
 * content_frame.
 */
package gov.dalsarex.elecciones2015.activity;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.entity.ElectionSummary;
import gov.dalsarex.elecciones2015.results.ResultsFragment3;
import gov.dalsarex.elecciones2015.util.AppState;

import java.util.List;

/**
 * Opens the results screen for the selected entry, or refreshes it when it is already shown.
 */
class MainProvinceSelectListener implements View.OnClickListener {
    final List provinces;
    final int position;
    final MainActivity mainActivity;

    MainProvinceSelectListener(MainActivity mainActivity, List provinces, int position) {
        this.mainActivity = mainActivity;
        this.provinces = provinces;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Stamps the shared selection time without checking it first, so this click is never
        // ignored, while the one-second check in the other listeners drops a click that follows
        // within a second.
        mainActivity.lastSelectTime = SystemClock.elapsedRealtime();
        ElectionSummary regionInfo = (ElectionSummary) provinces.get(position);
        // A reselect counts only while resultsMode is true and this screen (6) is shown, because
        // the same entry picked from the other mode or screen has to rebuild the screen.
        if (regionInfo != null && AppState.selectedAmbit != null) {
            if (regionInfo.getCode() == AppState.selectedAmbit.getCode()
                    && regionInfo.getSectionCode() == AppState.selectedAmbit.getSectionCode()
                    && AppState.resultsMode && AppState.selectedScreen == 6) {
                // Re-selecting same region
                mainActivity.drawerLayout.closeDrawers();

                // Code 99 sets totalReselected on a reselect, while a fresh pick of code 99 sets
                // totalSelected below.
                if (regionInfo.getCode() == 99)
                    AppState.totalReselected = true;
                mainActivity.refreshAmbitResults();
                return;
            }
        }

        mainActivity.recycleFragments();
        AppState.resultsMode = true;

        if (regionInfo != null && regionInfo.getCode() == 99)
            AppState.totalSelected = true;
        AppState.selectedRegion = null;
        AppState.selectedSubRegion = null;
        // When regionInfo is null or has code -1, the previous selectedAmbit is shown instead; if
        // that is also null, the fragment is built with null.
        if (regionInfo != null && regionInfo.getCode() != -1)
            AppState.selectedAmbit = regionInfo;
        else if (AppState.selectedAmbit != null)
            regionInfo = AppState.selectedAmbit;

        mainActivity.showToolbarTitle();
        Toolbar toolbar = (Toolbar) mainActivity.findViewById(R.id.toolbar);
        ((ImageView) toolbar.findViewById(R.id.toolbar_icon)).setImageResource(
                R.drawable.icon_home);

        // Static flags set before the commit, so they already hold these values when the new
        // fragment runs.
        AppState.needsRefresh = true;
        AppState.showTotals = false;
        AppState.showList = true;

        // Replace the screen:
        Fragment fragment = new ResultsFragment3(regionInfo, false);
        fragment.setRetainInstance(false);

        android.support.v4.app.FragmentManager fragmentManager = ((AppCompatActivity)
                mainActivity.context).getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();

        mainActivity.drawerLayout.closeDrawers();
        // Recorded last so the next click compares against screen 6 in its reselect test.
        AppState.selectedScreen = 6;
    }
}
