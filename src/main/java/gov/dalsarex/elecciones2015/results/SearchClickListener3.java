/*
 * Opens the search screen on click: it sends a tracker event with an empty label, sets
 * AppState.selectedScreen to 6, then starts SearchActivity using the activity stored by
 * setupViews.
 */
package gov.dalsarex.elecciones2015.results;

import android.content.Intent;
import android.view.View;

import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.activity.SearchActivity;
import gov.dalsarex.elecciones2015.util.AppState;

class SearchClickListener3 implements View.OnClickListener {
	  final ResultsFragment3 fragment;

	  SearchClickListener3(ResultsFragment3 fragment) {
		  this.fragment = fragment;
	    }

	  @Override
	  public void onClick(View v) {
        MainActivity.sendTrackerEvent("SEARCH","OPEN", "", fragment.graphData, fragment.tracker);

        AppState.selectedScreen = 6;
        Intent intent = new Intent().setClass(fragment.activity, SearchActivity.class);
        fragment.startActivity(intent);

	  }
	}
