/*
 * Tab click handler that asks the main activity to show screen 3, passing null and four false
 * flags to selectScreen.
 */
package gov.dalsarex.elecciones2015.activity;

import android.view.View;

class TabThreeListener implements View.OnClickListener {

    final MainActivity activity;

    TabThreeListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        activity.selectScreen(3, null, false, false, false, false);
    }
}
