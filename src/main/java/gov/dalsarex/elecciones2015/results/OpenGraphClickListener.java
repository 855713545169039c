/*
 * Opens GraphActivity when the graph icon is clicked, passing the fragment's electionId as the
 * "election" extra; the fragment's activity field must already be set by buildView, because it
 * serves as the intent's context.
 */
package gov.dalsarex.elecciones2015.results;

import android.content.Intent;
import android.view.View;

import gov.dalsarex.elecciones2015.activity.GraphActivity;

class OpenGraphClickListener implements View.OnClickListener {
    final ResultsDetailFragment2 fragment;

    OpenGraphClickListener(ResultsDetailFragment2 fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent().setClass(fragment.activity, GraphActivity.class);
        i.putExtra("election", fragment.electionId);
        fragment.startActivity(i);

    }
}
