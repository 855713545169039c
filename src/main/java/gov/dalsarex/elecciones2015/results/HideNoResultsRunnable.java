/*
 * Posted by VoteFragment.hideNoResults onto the UI thread; acts on the static label.
 */
package gov.dalsarex.elecciones2015.results;

import android.view.View;

/**
 * Hides the no-results label.
 */
final class HideNoResultsRunnable implements Runnable
{
    public void run()
    {
        VoteFragment.noResultsView.setVisibility(View.GONE);
    }
}
