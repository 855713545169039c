/*
 * Click handler for the help screen's exit button: it finishes the activity stored in
 * HelpFragment.activity, closing the screen.
 */
package gov.dalsarex.elecciones2015.results;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
    final HelpFragment helpFragment;

    ExitClickListener(HelpFragment helpFragment) {
        this.helpFragment = helpFragment;
    }

    @Override
    public void onClick(View view) {
        helpFragment.activity.finish();
    }
}
