package gov.dalsarex.elecciones2015.results;

import android.view.View;

/**
 * Runnable that sets the no-info title on the owner's owner; both branches set it to GONE, so the
 * flag does not change the result.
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
            owner.owner.noInfoTitle.setVisibility(View.GONE);
        } else {
            owner.owner.noInfoTitle.setVisibility(View.GONE);
        }
    }
}
