/*
 * Any touch on the search field marks the search active in AppState and shows the district list
 * and cancel button. Returning false leaves the touch to the field itself.
 */
package gov.dalsarex.elecciones2015.results;

import android.view.MotionEvent;
import android.view.View;

import gov.dalsarex.elecciones2015.util.AppState;

class SearchTouchListener implements View.OnTouchListener {
    final VoteFragment voteFragment;

    SearchTouchListener(VoteFragment voteFragment) {
        this.voteFragment = voteFragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        AppState.searchFocused = true;
        voteFragment.provincesList.setVisibility(View.VISIBLE);
        voteFragment.cancelButton.setVisibility(View.VISIBLE);
        return false;
    }
}
