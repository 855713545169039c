/*
 * Toggles the first results section of the main activity's menu as an accordion. Opening it
 * collapses the 25o and 22n sections; closing it touches only itself. A section's separator is
 * hidden while the section is open and shown while it is closed, and the matching AppState flag
 * follows the open state. Every click, whether it opens or closes, is reported through
 * MainActivity.sendTrackerEvent.
 */
package gov.dalsarex.elecciones2015.activity;

import android.view.View;

import gov.dalsarex.elecciones2015.util.AppState;

class ResultsMenuListener implements View.OnClickListener {
    final MainActivity activity;

    ResultsMenuListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.expandedArea.getVisibility() == View.GONE) {
            activity.separator.setVisibility(View.INVISIBLE);
            activity.expandedArea.setVisibility(View.VISIBLE);
            AppState.openResultsRow = true;

            // Only sections that are not GONE are collapsed, so the newly opened section is the
            // only one left expanded.
            if (activity.expandedArea25o.getVisibility() != View.GONE) {
                activity.separator25o.setVisibility(View.VISIBLE);
                activity.expandedArea25o.setVisibility(View.GONE);
                AppState.openResultsRow25o = false;
            }

            if (activity.expandedArea22n.getVisibility() != View.GONE) {
                activity.separator22n.setVisibility(View.VISIBLE);
                activity.expandedArea22n.setVisibility(View.GONE);
                AppState.openResultsRow22n = false;
            }
        } else {
            activity.separator.setVisibility(View.VISIBLE);
            activity.expandedArea.setVisibility(View.GONE);
            AppState.openResultsRow = false;
        }

        // The event is sent after the views change, in both branches.
        MainActivity.sendTrackerEvent("MENU", "SELECT_ITEM", "menu_title_resultados", activity.resultData,
                activity.tracker);
    }
}
