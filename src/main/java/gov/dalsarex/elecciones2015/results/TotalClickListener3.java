/*
 * Switches the results screen to totals mode on click: a tracker event, showTotalInfo on the
 * current page, the total icon active and the others inactive, totalShown set as the only false
 * flag, then updateFragmentsConfig for all visible pages.
 */
package gov.dalsarex.elecciones2015.results;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.util.AppState;

class TotalClickListener3 implements View.OnClickListener {
    final ResultsFragment3 fragment;

    TotalClickListener3(ResultsFragment3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        MainActivity.sendTrackerEvent("RESULT_TYPE_SELECTOR","RESULT_TOTAL", fragment.election.getLabel() + " - " + fragment.election.getName(), fragment.graphData, fragment.tracker);

        // Reaches the current page's fragment through the adapter's instantiateItem at the current
        // position.
        ResultsDetailFragment current = (ResultsDetailFragment) ((FragmentStatePagerAdapter) fragment.viewPager.getAdapter()).instantiateItem(fragment.viewPager, fragment.viewPager.getCurrentItem());
        current.showTotalInfo();

        fragment.totalButton.setImageResource(R.drawable.total_active25o);
        fragment.listButton.setImageResource(R.drawable.detail_inactive25o);
        fragment.graphButton.setImageResource(R.drawable.g_results_inactive25o);

        // totalShown false is checked first in updateFragmentsConfig, which then shows totals on
        // each visible page.
        AppState.totalShown = false;
        AppState.listShown = true;
        AppState.graphShown = true;

        fragment.updateFragmentsConfig();

    }
}
