/*
 * Checks for an internet connection on this background thread, then posts a HideViewRunnable
 * carrying the result to the activity's UI thread; any exception, including one from a null
 * activity, is only printed.
 */
package gov.dalsarex.elecciones2015.results;

import android.app.Activity;

import gov.dalsarex.elecciones2015.util.AppUtils;

class CheckConnectionThread extends Thread {
    final ResultsDetailFragment2 fragment;

    final Activity activity;

    CheckConnectionThread(ResultsDetailFragment2 fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            final boolean hasInternet = AppUtils.hasInternetConnection();

            activity.runOnUiThread(new HideViewRunnable(this, hasInternet));
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
