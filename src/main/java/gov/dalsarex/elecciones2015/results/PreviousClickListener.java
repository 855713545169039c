/*
 * Moves the help pager back one page unless AppState.currentPage is 0; the page change listener
 * then updates currentPage.
 */
package gov.dalsarex.elecciones2015.results;

import android.view.View;

import gov.dalsarex.elecciones2015.util.AppState;

class PreviousClickListener implements View.OnClickListener {
    final HelpFragment helpFragment;

    PreviousClickListener(HelpFragment helpFragment) {
        this.helpFragment = helpFragment;
    }

    @Override
    public void onClick(View view) {
        if (AppState.currentPage != 0) {
            helpFragment.pager.setCurrentItem(AppState.currentPage - 1);
        }
    }
}
