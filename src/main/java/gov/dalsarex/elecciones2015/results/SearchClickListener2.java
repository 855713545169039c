/*
 * Opens SearchActivity from the results screen's search button after sending a search tracker
 * event.
 */
package gov.dalsarex.elecciones2015.results;

import android.content.Intent;
import android.view.View;

import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.activity.SearchActivity;
import gov.dalsarex.elecciones2015.util.AppState;

class SearchClickListener2 implements View.OnClickListener{
    final ResultsFragment2 parent;

    SearchClickListener2(ResultsFragment2 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        MainActivity.sendTrackerEvent("SEARCH", "OPEN", "", parent.resultsData, parent.tracker);
        // AppState.selectedScreen is set to 7 before the activity starts, the same screen number
        // setupViews redirects to when no election is set.
        AppState.selectedScreen = 7;
        Intent findIntent = new Intent().setClass(parent.activity, SearchActivity.class);
        parent.startActivity(findIntent);
    }
}
