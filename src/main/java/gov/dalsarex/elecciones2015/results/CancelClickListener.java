/*
 * Cancels the ConfigFragment's versionDialog when clicked; the dialog is read at click time, so it
 * must be set by then.
 */
package gov.dalsarex.elecciones2015.results;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ConfigFragment fragment;

    CancelClickListener(ConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.versionDialog.cancel();
    }
}
