package gov.dalsarex.elecciones2015.activity;

import android.app.Activity;
import android.view.View;

import gov.dalsarex.elecciones2015.util.AppUtils;

/**
 * Checks connectivity off the UI thread, then shows the graph's no-wifi image when offline and
 * hides it otherwise.
 */
class WifiCheckThread extends Thread {

    final GraphActivity graphActivity;
    final Activity activity;

    WifiCheckThread(GraphActivity graphActivity, Activity activity) {
        this.graphActivity = graphActivity;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The check runs on this thread. The view change is posted back because views may only be
        // touched on the UI thread.
        final boolean hasInternet = AppUtils.hasInternetConnection();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                graphActivity.noWifiImage.setVisibility(hasInternet ? View.GONE : View.VISIBLE);
            }
        });
    }
}
