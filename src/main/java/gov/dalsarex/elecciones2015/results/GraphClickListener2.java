/*
 * Switches the results screen to graph mode on click: it sends a tracker event, shows the graph
 * panel on the current page, marks only the graph icon active, sets listShown as the only false
 * flag and then calls updateFragmentsConfig so every visible page follows.
 */
package gov.dalsarex.elecciones2015.results;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.util.AppState;

    class GraphClickListener2 implements View.OnClickListener {
  	  final ResultsFragment3 fragment;

  	  GraphClickListener2(ResultsFragment3 fragment) {
  		  this.fragment = fragment;
  	    }

  	  @Override
  	  public void onClick(View v) {

          MainActivity.sendTrackerEvent("RESULT_TYPE_SELECTOR","RESULT_GRAPH", fragment.election.getLabel() + " - " + fragment.election.getName(), fragment.graphData, fragment.tracker);

          // instantiateItem at the current position reaches the page's fragment; the casts assume
          // a FragmentStatePagerAdapter whose pages are ResultsDetailFragment.
          ResultsDetailFragment current = (ResultsDetailFragment) ((FragmentStatePagerAdapter) fragment.viewPager.getAdapter()).instantiateItem(fragment.viewPager, fragment.viewPager.getCurrentItem());
          current.showGResultsInfo();

          fragment.totalButton.setImageResource(R.drawable.total_inactive25o);
          fragment.listButton.setImageResource(R.drawable.detail_inactive25o);
          fragment.graphButton.setImageResource(R.drawable.g_results_active25o);

          // listShown false is what updateFragmentsConfig and setupViews read as graph mode.
          AppState.totalShown = true;
          AppState.listShown = false;
          AppState.graphShown = true;

          fragment.updateFragmentsConfig();

  	  }
  	}
