package gov.dalsarex.elecciones2015.results;

import android.view.View;

final class VisibilityShowRunnable implements Runnable {

    @Override
    public void run() {
        // Reads the static view on VoteFragment, so it must be posted only after that field has
        // been assigned.
        VoteFragment.noResultsView.setVisibility(View.VISIBLE);
    }
}
