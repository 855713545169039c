/*
 * Handles the search button: it logs a SEARCH/OPEN analytics event, passing a null tracker when
 * analytics is off, then starts SearchActivity from the results fragment's activity.
 */
package gov.dalsarex.elecciones2015.results;

import android.content.Intent;
import android.view.View;

import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.activity.SearchActivity;

class SearchClickListener implements View.OnClickListener
{
    final ResultsFragment fragment;
    SearchClickListener(ResultsFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v)
    {
        

        MainActivity.sendTrackerEvent("SEARCH", "OPEN", "", fragment.config, fragment.tracker);
        
        Intent mainIntent = new Intent().setClass(fragment.activity, SearchActivity.class);
        fragment.startActivity(mainIntent);
    }
}
