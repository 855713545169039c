/*
 * Tab click handler that asks the main activity to show screen 1, passing null and four false
 * flags to selectScreen.
 */
package gov.dalsarex.elecciones2015.activity;

import android.view.View;

class TabOneListener implements View.OnClickListener {

    final MainActivity activity;

    TabOneListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        activity.selectScreen(1, null, false, false, false, false);
    }
}
