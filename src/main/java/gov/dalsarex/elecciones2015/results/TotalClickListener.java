/*
 * Switches the results screen to total mode when the total button is clicked. It logs an analytics
 * event, shows total info on the current pager page, swaps the two button images, clears the
 * shared AppState.detailMode flag and has ResultsFragment refresh its visible pages.
 */
package gov.dalsarex.elecciones2015.results;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.util.AppState;

class TotalClickListener implements View.OnClickListener
{
    final ResultsFragment fragment;
    TotalClickListener(ResultsFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v)
    {
        
        MainActivity.sendTrackerEvent("RESULT_TYPE_SELECTOR", "RESULT_TOTAL", fragment.selection.getLabel() + " - " + fragment.selection.getName(), fragment.config, fragment.tracker);
        // instantiateItem returns the page fragment for the current pager position, creating it if
        // the adapter holds none yet.
        ResultsDetailFragment2 fragmentDetail = (ResultsDetailFragment2) ((FragmentStatePagerAdapter) fragment.viewPager.getAdapter()).instantiateItem(fragment.viewPager, fragment.viewPager.getCurrentItem());
        fragmentDetail.showTotalInfo();
        
        fragment.totalButton.setImageResource(R.drawable.total_active);
        fragment.listButton.setImageResource(R.drawable.detail_inactive);
        // Must be cleared before refreshFragments, which reads it through isListView to choose
        // total info for each visible page.
        AppState.detailMode = false;
        
        fragment.refreshFragments();
    }
}
