/*
 * Handles the list button of ResultsFragment2. It sends a tracker event for the election and
 * fetches the current page's fragment from the FragmentStatePagerAdapter. That fragment shows its
 * partial info, and the three button icons are swapped so only the list icon is active.
 */
package gov.dalsarex.elecciones2015.results;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.util.AppState;

/**
 * Switches to the list view: the current tab calls showPartialInfo, then detailInactive false
 * and the other flags true, which applyViewConfig passes on to the visible tabs.
 */
class ListClickListener2 implements View.OnClickListener{
    final ResultsFragment2 parent;

    ListClickListener2(ResultsFragment2 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {

        MainActivity.sendTrackerEvent("RESULT_TYPE_SELECTOR", "RESULT_LIST ", parent.election.getLabel() + " - " + parent.election.getName(), parent.resultsData, parent.tracker );

        // instantiateItem returns the page already created at the current position, or builds one,
        // so the cast and call act on the page the user sees.
        ResultsDetailFragment3 detailFragment = (ResultsDetailFragment3) ((FragmentStatePagerAdapter) parent.viewPager.getAdapter())
                .instantiateItem(parent.viewPager, parent.viewPager.getCurrentItem());
        detailFragment.showPartialInfo();
        parent.totalButton.setImageResource(R.drawable.total_inactive25o);
        parent.listButton.setImageResource(R.drawable.detail_active25o);
        parent.graphButton.setImageResource(R.drawable.g_results_inactive22n_new);
        AppState.totalInactive = true;
        AppState.graphInactive = true;
        // applyViewConfig checks totalInactive first, so totalInactive must be true here for
        // detailInactive false to reach showPartialInfo.
        AppState.detailInactive = false;
        parent.applyViewConfig();


    }
}
