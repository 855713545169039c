package gov.dalsarex.elecciones2015.results;

import android.view.View;

import gov.dalsarex.elecciones2015.util.AppState;

/**
 * Applies the connectivity result on the UI thread: shows or hides the no-wifi image and mirrors
 * the state in AppState.showNoWifi.
 */
class ProgressVisibilityRunnable2 implements Runnable {

    final LoadDataThread parent;

    final boolean hasInternetConnection;

    ProgressVisibilityRunnable2(LoadDataThread parent, boolean hasInternetConnection) {
        this.parent = parent;
        this.hasInternetConnection = hasInternetConnection;
    }

    @Override
    public void run() {
        if (!hasInternetConnection) {
            parent.owner.noWifiImage.setVisibility(View.VISIBLE);
            // The image and the global flag are set together so they always agree after this runs.
            AppState.showNoWifi = true;
        } else {
            parent.owner.noWifiImage.setVisibility(View.GONE);
            AppState.showNoWifi = false;
        }
    }
}
