/*
 * Installed on the vote screen's dummy view: whenever that view gains focus, for example after a
 * map link tap, the soft keyboard is hidden using the dummy view's window token.
 */
package gov.dalsarex.elecciones2015.results;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchFocusListener implements View.OnFocusChangeListener {
    final VoteFragment voteFragment;

    SearchFocusListener(VoteFragment voteFragment) {
        this.voteFragment = voteFragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            InputMethodManager imm = (InputMethodManager) voteFragment
                    .getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(voteFragment.dummyView.getWindowToken(), 0);
        }
    }
}
