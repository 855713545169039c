/*
 * Runs on the UI thread with a connectivity result, showing the fragment's no-wifi image and
 * setting AppState.showNoWifi when there is no connection, or hiding it and clearing the flag
 * otherwise.
 */
package gov.dalsarex.elecciones2015.results;

import android.view.View;

import gov.dalsarex.elecciones2015.util.AppState;

class ProgressVisibilityRunnable implements Runnable {

    /**
     * The fragment is reached through the thread's owner field.
     */
    final ConnectionCheckThread thread;
    final boolean networkStatus;

    ProgressVisibilityRunnable(ConnectionCheckThread thread, boolean networkStatus) {
        this.thread = thread;
        this.networkStatus = networkStatus;
    }

    @Override
    public void run() {
        if (!networkStatus) {
            thread.owner.noWifiImage.setVisibility(View.VISIBLE);
            AppState.showNoWifi = true;
        } else {
            thread.owner.noWifiImage.setVisibility(View.GONE);
            AppState.showNoWifi = false;
        }
    }
}
