/*
 * Handles the graph button of ResultsFragment2. It sends a tracker event labelled with the
 * election's label and name, and switches the current pager page to group results. It then marks
 * only the graph icon active, updates the three AppState mode flags and calls applyViewConfig so
 * every visible page follows.
 */
package gov.dalsarex.elecciones2015.results;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.util.AppState;

class GraphClickListener implements View.OnClickListener{
    final ResultsFragment2 parent;

    GraphClickListener(ResultsFragment2 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        MainActivity.sendTrackerEvent("RESULT_TYPE_SELECTOR", "RESULT_GRAPH", parent.election.getLabel() + " - " + parent.election.getName(), parent.resultsData, parent.tracker );
        // instantiateItem returns the existing fragment for the current page or creates one, so
        // the fragment is not null.
        ResultsDetailFragment3 detailFragment = (ResultsDetailFragment3) ((FragmentStatePagerAdapter) parent.viewPager.getAdapter())
                .instantiateItem(parent.viewPager, parent.viewPager.getCurrentItem());
        detailFragment.showGroupResults();
        parent.totalButton.setImageResource(R.drawable.total_inactive25o);
        parent.listButton.setImageResource(R.drawable.detail_inactive25o);
        parent.graphButton.setImageResource(R.drawable.g_results_active22n_new);
        // The flags must be written before applyViewConfig, which reads them. With total and
        // detail true and graph false, it calls showGroupResults on each visible page.
        AppState.totalInactive = true;
        AppState.graphInactive = false;
        AppState.detailInactive = true;
        parent.applyViewConfig();
    }
}
