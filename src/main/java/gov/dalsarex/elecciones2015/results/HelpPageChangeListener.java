/*
 * Keeps the help indicators and the static AppState.currentPage in step with the pager's selected
 * page.
 */
package gov.dalsarex.elecciones2015.results;

import android.support.v4.view.ViewPager;

import gov.dalsarex.elecciones2015.util.AppState;

public class HelpPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final HelpFragment helpFragment;

    public HelpPageChangeListener(HelpFragment helpFragment)
    {
        this.helpFragment = helpFragment;
    }

    public void onPageSelected(int position)
    {
        // A value of -1 means no page is recorded, so nothing is unchecked; e.g. moving from 2 to
        // 3 unchecks indicator 2 and checks 3.
        if (AppState.currentPage > -1) {
            this.helpFragment.indicators[AppState.currentPage].setChecked(false);
        }
        AppState.currentPage = position;
        this.helpFragment.indicators[AppState.currentPage].setChecked(true);
    }
}
