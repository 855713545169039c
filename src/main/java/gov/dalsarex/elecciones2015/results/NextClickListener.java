/*
 * Advances the help pager one page unless AppState.currentPage is the last index, e.g. with 6
 * indicators a click on page 5 is ignored.
 */
package gov.dalsarex.elecciones2015.results;

import android.view.View;

import gov.dalsarex.elecciones2015.util.AppState;

class NextClickListener implements View.OnClickListener {
    final HelpFragment helpFragment;

    NextClickListener(HelpFragment helpFragment) {
        this.helpFragment = helpFragment;
    }

    @Override
    public void onClick(View view) {
        if (AppState.currentPage != helpFragment.indicators.length - 1)
          helpFragment.pager.setCurrentItem(AppState.currentPage + 1);
    }
}
