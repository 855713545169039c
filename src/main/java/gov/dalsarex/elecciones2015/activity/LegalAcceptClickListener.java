package gov.dalsarex.elecciones2015.activity;

import android.view.View;

/**
 * Accepts the legal notice: stores legalConfirmed and closes the screen.
 */
class LegalAcceptClickListener implements View.OnClickListener {

    final LegalActivity activity;

    LegalAcceptClickListener(LegalActivity legalActivity) {
        activity = legalActivity;
    }

    @Override
    public void onClick(View view) {
        // commit() writes synchronously, so the flag is stored before the screen closes.
        activity.preferencesEditor.putBoolean("legalConfirmed", true).commit();
        activity.finish();
    }
}
