package gov.dalsarex.elecciones2015.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Once the notice has loaded, offers the accept and cancel buttons while it is not confirmed.
 */
class LegalWebViewClient extends WebViewClient {

    final LegalActivity activity;

    LegalWebViewClient(LegalActivity legalActivity) {
        activity = legalActivity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The buttons appear only after the notice has loaded, so it can't be accepted unseen. A
        // confirmed notice shows none.
        if (!activity.legalConfirmed) {
            activity.buttonsLayout.setVisibility(View.VISIBLE);
        }
    }
}
