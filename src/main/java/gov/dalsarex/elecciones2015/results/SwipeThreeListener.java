/*
 * Swipe handler that sends a manual refresh event with the owner's status and tracker, then
 * launches a new ConfigDownloaderTask for the owner's election.
 */
package gov.dalsarex.elecciones2015.results;

import android.util.Log;

import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.view.SwipeListener;

class SwipeThreeListener implements SwipeListener {

    final ResultsDetailFragment3 owner;

    SwipeThreeListener(ResultsDetailFragment3 owner) {
        this.owner = owner;
    }

    @Override
    public void onSwipe() {
        Log.v("", "SWIPE 3");
        MainActivity.sendTrackerEvent("REFRESH", "MANUAL", "", owner.status, owner.tracker);
        // A fresh task is created here, since an AsyncTask instance cannot be executed twice.
        new ConfigDownloaderTask(owner, owner.election, false, false).execute();
    }
}
