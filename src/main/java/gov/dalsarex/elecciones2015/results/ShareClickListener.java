/*
 * Handles the share button: it logs an analytics event, saves a JPEG capture of the current screen
 * through captureScreen, then starts ShareActivity from the results fragment.
 */
package gov.dalsarex.elecciones2015.results;

import android.content.Intent;
import android.view.View;

import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.activity.ShareActivity;

class ShareClickListener implements View.OnClickListener
{
    final ResultsFragment fragment;
    ShareClickListener(ResultsFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v)
    {
        
        MainActivity.sendTrackerEvent("SHARE", "OPEN ", "", fragment.config, fragment.tracker);
        // The capture runs before the new activity starts, while the results screen is still the
        // one on display.
        fragment.captureScreen();
        
        Intent mainIntent = new Intent().setClass(fragment.activity, ShareActivity.class);
        fragment.startActivity(mainIntent);
    }
    
}
