/*
 * Moves the help pager to the page index bound to one indicator button; the page change listener
 * then updates the indicators.
 */
package gov.dalsarex.elecciones2015.results;

import android.view.View;

class IndicatorClickListener implements View.OnClickListener {
    final HelpFragment helpFragment;
    final int index;

    IndicatorClickListener(HelpFragment helpFragment, int index) {
        this.helpFragment = helpFragment;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        helpFragment.pager.setCurrentItem(index);
    }
}
