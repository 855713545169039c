/*
 * Switches the results screen to detail mode when the list button is clicked. It logs an analytics
 * event, shows detail info on the current pager page, swaps the two button images, sets the shared
 * AppState.detailMode flag and then has ResultsFragment refresh its visible pages, reading the
 * fragment's package-private fields directly.
 */
package gov.dalsarex.elecciones2015.results;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.util.AppState;

class ListClickListener implements View.OnClickListener
{
    final ResultsFragment fragment;
    ListClickListener(ResultsFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v)
    {
        
        MainActivity.sendTrackerEvent("RESULT_TYPE_SELECTOR", "RESULT_LIST ", fragment.selection.getLabel() + " - " + fragment.selection.getName(), fragment.config, fragment.tracker);
        // instantiateItem returns the page fragment for the current pager position, creating it if
        // the adapter holds none yet.
        ResultsDetailFragment2 fragmentDetail = (ResultsDetailFragment2) ((FragmentStatePagerAdapter) fragment.viewPager.getAdapter()).instantiateItem(fragment.viewPager, fragment.viewPager.getCurrentItem());
        fragmentDetail.showDetailInfo();
        
        fragment.totalButton.setImageResource(R.drawable.total_inactive);
        fragment.listButton.setImageResource(R.drawable.detail_active);
        // Must be set before refreshFragments, which reads it through isListView to choose detail
        // info for each visible page.
        AppState.detailMode = true;
        fragment.refreshFragments();
    }
}
