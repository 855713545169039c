/*
 * Consumes long presses on the map WebView by returning true, so the view's default long-press
 * handling never runs.
 */
package gov.dalsarex.elecciones2015.results;

import android.view.View;

class MapLongClickListener implements View.OnLongClickListener {
    final VoteFragment voteFragment;

    MapLongClickListener(VoteFragment voteFragment) {
        this.voteFragment = voteFragment;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
