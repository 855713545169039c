/*
 * Toggles the 25o results section of the main activity's menu as an accordion. Opening it
 * collapses the first and 22n sections; closing it touches only itself. A separator is INVISIBLE
 * while its section is open and VISIBLE while it is closed, and AppState.openResultsRow25o follows
 * the open state. Each click sends the same menu_title_resultados tracker event as the first
 * section's listener.
 */
package gov.dalsarex.elecciones2015.activity;

import android.view.View;

import gov.dalsarex.elecciones2015.util.AppState;

class SecondMenuListener implements View.OnClickListener {
    final MainActivity activity;

    SecondMenuListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.expandedArea25o.getVisibility() == View.GONE) {
            activity.separator25o.setVisibility(View.INVISIBLE);
            activity.expandedArea25o.setVisibility(View.VISIBLE);
            AppState.openResultsRow25o = true;

            // Closing each other expanded section here leaves only the 25o section open.
            if (activity.expandedArea.getVisibility() != View.GONE) {
                activity.separator.setVisibility(View.VISIBLE);
                activity.expandedArea.setVisibility(View.GONE);
                AppState.openResultsRow = false;
            }

            if (activity.expandedArea22n.getVisibility() != View.GONE) {
                activity.separator22n.setVisibility(View.VISIBLE);
                activity.expandedArea22n.setVisibility(View.GONE);
                AppState.openResultsRow22n = false;
            }
        } else {
            activity.separator25o.setVisibility(View.VISIBLE);
            activity.expandedArea25o.setVisibility(View.GONE);
            AppState.openResultsRow25o = false;
        }

        // Sent on both open and close, after the visibility changes.
        MainActivity.sendTrackerEvent("MENU", "SELECT_ITEM", "menu_title_resultados", activity.resultData,
                activity.tracker);
    }
}
