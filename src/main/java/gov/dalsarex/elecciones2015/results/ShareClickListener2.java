/*
 * Handles the share button: it sends a tracker event, writes the screenshot to tmp_capture.jpg
 * through captureScreen, then starts ShareActivity.
 */
package gov.dalsarex.elecciones2015.results;

import android.content.Intent;
import android.view.View;

import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.activity.ShareActivity;

class ShareClickListener2 implements View.OnClickListener{
    final ResultsFragment2 parent;

    ShareClickListener2(ResultsFragment2 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        MainActivity.sendTrackerEvent("SHARE", "OPEN ", "", parent.resultsData, parent.tracker );
        parent.captureScreen();

        // The capture result is not checked, so ShareActivity opens even when captureScreen
        // returned false.
        Intent i = new Intent().setClass(parent.activity, ShareActivity.class);
        parent.startActivity(i);
    }
}
