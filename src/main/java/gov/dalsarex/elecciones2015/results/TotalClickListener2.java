/*
 * Handles the total button of ResultsFragment2. It sends a tracker event, makes the current page
 * show total info and marks the total icon active and the others inactive. It then clears
 * totalInactive, sets the other two flags and calls applyViewConfig.
 */
package gov.dalsarex.elecciones2015.results;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.util.AppState;

class TotalClickListener2 implements View.OnClickListener{
    final ResultsFragment2 parent;

    TotalClickListener2(ResultsFragment2 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        MainActivity.sendTrackerEvent("RESULT_TYPE_SELECTOR", "RESULT_TOTAL", parent.election.getLabel() + " - " + parent.election.getName(), parent.resultsData, parent.tracker );
        ResultsDetailFragment3 detailFragment = (ResultsDetailFragment3) ((FragmentStatePagerAdapter) parent.viewPager.getAdapter())
                .instantiateItem(parent.viewPager, parent.viewPager.getCurrentItem());
        detailFragment.showTotalInfo();
        parent.totalButton.setImageResource(R.drawable.total_active25o);
        parent.listButton.setImageResource(R.drawable.detail_inactive25o);
        parent.graphButton.setImageResource(R.drawable.g_results_inactive22n_new);
        // In applyViewConfig, totalInactive false takes precedence over the other flags, so every
        // visible page gets showTotalInfo whatever detailInactive and graphInactive hold.
        AppState.totalInactive = false;
        AppState.graphInactive = true;
        AppState.detailInactive = true;
        parent.applyViewConfig();
    }
}
