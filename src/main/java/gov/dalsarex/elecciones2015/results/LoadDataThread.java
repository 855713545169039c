/*
 * Checks connectivity off the UI thread, then hands the result to ProgressVisibilityRunnable2 on
 * the UI thread, which shows or hides the owner's no-wifi image.
 */
package gov.dalsarex.elecciones2015.results;

import android.app.Activity;

import gov.dalsarex.elecciones2015.util.AppUtils;

class LoadDataThread extends Thread {

    final Activity activity;

    final ResultsDetailFragment3 owner;

    LoadDataThread(ResultsDetailFragment3 owner, Activity activity) {
        super();
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            boolean hasInternetConnection = AppUtils.hasInternetConnection();
            activity.runOnUiThread(new ProgressVisibilityRunnable2(this, hasInternetConnection));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
