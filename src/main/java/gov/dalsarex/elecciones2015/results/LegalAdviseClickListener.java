/*
 * Opens LegalActivity from the configuration screen with an explicit intent built on the
 * fragment's activity and started through its context, then records a tracker event for the
 * opening.
 */
package gov.dalsarex.elecciones2015.results;

import android.content.Intent;
import android.view.View;

import gov.dalsarex.elecciones2015.activity.LegalActivity;
import gov.dalsarex.elecciones2015.activity.MainActivity;

class LegalAdviseClickListener implements View.OnClickListener {
    final ConfigFragment fragment;

    LegalAdviseClickListener(ConfigFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(View view)
    {
        Intent intent = new Intent();
        intent.setClass(fragment.activity, LegalActivity.class);
        fragment.context.startActivity(intent);
        MainActivity.sendTrackerEvent("CONFIG", "LEGAL_ADVISE", "OPEN", fragment.versionInfo, fragment.tracker);
    }
}
