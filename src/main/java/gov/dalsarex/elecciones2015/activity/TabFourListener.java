/*
 * Tab click handler that asks the main activity to show screen 4, passing null and four false
 * flags to selectScreen.
 */
package gov.dalsarex.elecciones2015.activity;

import android.view.View;

class TabFourListener implements View.OnClickListener {

    final MainActivity activity;

    TabFourListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        activity.selectScreen(4, null, false, false, false, false);
    }
}
