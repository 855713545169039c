/*
 * Toggles the 22n results section of the main activity's menu as an accordion. Opening it
 * collapses the first and 25o sections; closing it touches only itself. A separator is INVISIBLE
 * while its section is open and VISIBLE while it is closed, and AppState.openResultsRow22n follows
 * the open state. Each click sends the same menu_title_resultados tracker event as the other two
 * section listeners.
 */
package gov.dalsarex.elecciones2015.activity;

import android.view.View;

import gov.dalsarex.elecciones2015.util.AppState;

class ThirdMenuListener implements View.OnClickListener {
    final MainActivity activity;

    ThirdMenuListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.expandedArea22n.getVisibility() == View.GONE) {
            activity.separator22n.setVisibility(View.INVISIBLE);
            activity.expandedArea22n.setVisibility(View.VISIBLE);
            AppState.openResultsRow22n = true;

            // Closing each other expanded section here leaves only the 22n section open.
            if (activity.expandedArea.getVisibility() != View.GONE) {
                activity.separator.setVisibility(View.VISIBLE);
                activity.expandedArea.setVisibility(View.GONE);
                AppState.openResultsRow = false;
            }

            if (activity.expandedArea25o.getVisibility() != View.GONE) {
                activity.separator25o.setVisibility(View.VISIBLE);
                activity.expandedArea25o.setVisibility(View.GONE);
                AppState.openResultsRow25o = false;
            }
        } else {
            activity.separator22n.setVisibility(View.VISIBLE);
            activity.expandedArea22n.setVisibility(View.GONE);
            AppState.openResultsRow22n = false;
        }

        MainActivity.sendTrackerEvent("MENU", "SELECT_ITEM", "menu_title_resultados", activity.resultData,
                activity.tracker);
    }
}
