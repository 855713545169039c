package gov.dalsarex.elecciones2015.results;

/**
 * Hides the no-results label; 8 is View.GONE.
 */
final class HideNoResultsRunnable implements Runnable
{
    public void run()
    {
        VoteFragment.noResultsView.setVisibility(8);
    }
}
