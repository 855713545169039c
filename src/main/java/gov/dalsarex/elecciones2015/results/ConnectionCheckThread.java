/*
 * Checks internet connectivity off the UI thread and hands the answer to
 * ProgressVisibilityRunnable on the UI thread, which toggles the fragment's no-wifi image.
 */
package gov.dalsarex.elecciones2015.results;

import android.app.Activity;

import gov.dalsarex.elecciones2015.util.AppUtils;

class ConnectionCheckThread extends Thread {
    final ResultsDetailFragment owner;
    final Activity activity;

    ConnectionCheckThread(ResultsDetailFragment owner, Activity activity) {
        super();
        this.owner = owner;
        this.activity = activity;
    }

    public void run() {
        try {
            final boolean hasConnection = AppUtils.hasInternetConnection();

            // If the check throws, the exception is only printed and the no-wifi image keeps its
            // current state.
            activity.runOnUiThread(new ProgressVisibilityRunnable(this, hasConnection));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
