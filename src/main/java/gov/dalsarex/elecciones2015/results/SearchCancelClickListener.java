/*
 * Resets the vote screen's search. It clears AppState.searchFocused so onResume won't restore the
 * search, hides the district list and cancel button, hides the keyboard, and empties the text and
 * the no-results label. VoteFragment.onResume runs it through performClick when no search was
 * active.
 */
package gov.dalsarex.elecciones2015.results;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import gov.dalsarex.elecciones2015.util.AppState;

class SearchCancelClickListener implements View.OnClickListener {
    final VoteFragment voteFragment;

    SearchCancelClickListener(VoteFragment voteFragment) {
        this.voteFragment = voteFragment;
    }

    @Override
    public void onClick(View view) {
        AppState.searchFocused = false;
        voteFragment.provincesList.setVisibility(View.GONE);
        voteFragment.cancelButton.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) voteFragment
                .context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(voteFragment.locationEditText.getWindowToken(), 0);
        voteFragment.locationEditText.getText().clear();
        VoteFragment.noResultsView.setVisibility(View.GONE);
    }
}
