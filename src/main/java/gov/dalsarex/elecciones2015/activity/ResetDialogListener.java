/*
 * Handles the confirming button of an exit dialog by putting the shared AppState back to its
 * starting values, then finishing the main activity reached through the ExitDialogRunnable. The
 * selection, cached results, detail list and every menu-open flag are cleared. Ambits, formulas
 * and both sets of details are marked as needing load again.
 */
package gov.dalsarex.elecciones2015.activity;

import android.content.DialogInterface;

import gov.dalsarex.elecciones2015.util.AppState;

class ResetDialogListener implements DialogInterface.OnClickListener {

    final ExitDialogRunnable holder;

    ResetDialogListener(ExitDialogRunnable exitDialogRunnable) {
        holder = exitDialogRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Screen 5 is set here, while the tab listeners use screens 1 to 4.
        AppState.selectedScreen = 5;
        AppState.selectedAmbit = null;
        AppState.selectedLevel = 0;
        AppState.selectedCode = 0;
        AppState.selectionActive = false;
        AppState.selectedName = "";
        AppState.selectedParentName = "";
        AppState.currentResult = null;
        AppState.previousResult = null;
        AppState.drawerOpen = false;
        AppState.openResultsRow = false;
        AppState.openResultsRow25o = false;
        AppState.openResultsRow22n = false;
        AppState.detailList = null;

        AppState.loadAmbits = true;
        AppState.loadFormulas = true;
        AppState.loadDetails = true;
        AppState.detailsLoaded = false;
        AppState.load25oAmbits = true;
        AppState.load25oDetails = true;
        AppState.details25oLoaded = false;

        // Finishing comes after every field is reset, so the activity's teardown already sees the
        // cleared state.
        holder.mainActivity.finish();
    }
}
