/*
 * Finishes LegalActivity on a tap and writes nothing to the preferences, unlike the accept
 * listener, so legalConfirmed stays as it was.
 */
package gov.dalsarex.elecciones2015.activity;

import android.view.View;

/**
 * Closes the legal notice without confirming it.
 */
class LegalCancelClickListener implements View.OnClickListener {

    final LegalActivity activity;

    LegalCancelClickListener(LegalActivity legalActivity) {
        activity = legalActivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
