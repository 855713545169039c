package gov.dalsarex.elecciones2015.results;

import android.text.Editable;
import android.text.TextWatcher;

import gov.dalsarex.elecciones2015.util.AppState;

/**
 * Watches the vote guide's search field: keeps the text for a later restore and filters the
 * district list with it.
 */
class LocationTextWatcher implements TextWatcher {

    final VoteFragment fragment;

    LocationTextWatcher(VoteFragment fragment) {
        this.fragment = fragment;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Saved before the null check, so text typed before the district list exists is still kept
        // for the restore.
        AppState.searchText = s.toString();
        if (fragment.provinceAdapter != null) {
            fragment.provinceAdapter.getFilter().filter(s);
        }
    }

    public void afterTextChanged(Editable s) {
    }
}
