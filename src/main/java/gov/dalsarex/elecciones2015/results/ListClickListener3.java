/*
 * Switches the results screen to list mode on click: after a tracker event it hides the info
 * panels of the current page, marks only the list icon active, sets graphShown as the only false
 * flag and lets updateFragmentsConfig apply list mode to the other visible pages.
 */
package gov.dalsarex.elecciones2015.results;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.util.AppState;

class ListClickListener3 implements View.OnClickListener {
	  final ResultsFragment3 fragment;

	  ListClickListener3(ResultsFragment3 fragment) {
		  this.fragment = fragment;

	    }

	  @Override
	  public void onClick(View v) {
	  MainActivity.sendTrackerEvent("RESULT_TYPE_SELECTOR","RESULT_LIST ", fragment.election.getLabel() + " - " + fragment.election.getName(), fragment.graphData, fragment.tracker);

        ResultsDetailFragment current = (ResultsDetailFragment) ((FragmentStatePagerAdapter) fragment.viewPager.getAdapter()).instantiateItem(fragment.viewPager, fragment.viewPager.getCurrentItem());
        current.hideInfoPanels();

        fragment.totalButton.setImageResource(R.drawable.total_inactive25o);
        fragment.listButton.setImageResource(R.drawable.detail_active25o);
        fragment.graphButton.setImageResource(R.drawable.g_results_inactive25o);

        // graphShown false is read as list mode, so setupViews later restores the list icon as
        // active.
        AppState.totalShown = true;
        AppState.listShown = true;
        AppState.graphShown = false;

        fragment.updateFragmentsConfig();


      }
	}
