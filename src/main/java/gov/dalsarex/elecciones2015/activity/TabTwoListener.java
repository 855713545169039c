/*
 * Tab click handler that asks the main activity to show screen 2, passing null and four false
 * flags to selectScreen.
 */
package gov.dalsarex.elecciones2015.activity;

import android.view.View;

class TabTwoListener implements View.OnClickListener {

    final MainActivity activity;

    TabTwoListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        activity.selectScreen(2, null, false, false, false, false);
    }
}
