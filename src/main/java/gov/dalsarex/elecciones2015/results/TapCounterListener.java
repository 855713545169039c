/*
 * Counts rapid taps for ConfigFragment and opens its version dialog on the third quick tap, then
 * starts counting again.
 */
package gov.dalsarex.elecciones2015.results;

import android.view.View;

import java.util.Calendar;

class TapCounterListener implements View.OnClickListener {
    final ConfigFragment fragment;

    TapCounterListener(ConfigFragment fragment)
    {
        this.fragment = fragment;
    }

    // Three taps, each less than a second after the previous one, show the version dialog
    public void onClick(View view)
    {
        // lastTime is static on ConfigFragment, so timing carries across fragment instances while
        // count belongs to one fragment. A gap of a second or more restarts at 1. Taps at 0, 400
        // and 900 ms give counts 1, 2 and 3, show the dialog and reset count to 0.
        if (ConfigFragment.lastTime == 0L)
        {
            fragment.count = 1 + fragment.count;
        } else
        if (Calendar.getInstance().getTimeInMillis() - ConfigFragment.lastTime < 1000L)
        {
            fragment.count = 1 + fragment.count;
        } else
        {
            fragment.count = 1;
        }
        ConfigFragment.lastTime = Calendar.getInstance().getTimeInMillis();
        if (fragment.count == 3)
        {
            fragment.versionDialog.show();
            fragment.count = 0;
        }
    }
}
