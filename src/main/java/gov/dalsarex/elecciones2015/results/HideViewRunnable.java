package gov.dalsarex.elecciones2015.results;

import android.view.View;

/**
 * Runnable that shows the page's no-wifi image when the connection check failed and hides it
 * otherwise; the flag is true when there is a connection.
 */
class HideViewRunnable implements Runnable {

    final boolean hide;
    final CheckConnectionThread owner;

    HideViewRunnable(CheckConnectionThread owner, boolean hide) {
        this.owner = owner;
        this.hide = hide;
    }

    @Override
    public void run() {
        if (!this.hide) {
            owner.fragment.noWifiImage.setVisibility(View.VISIBLE);
        } else {
            owner.fragment.noWifiImage.setVisibility(View.GONE);
        }
    }
}
