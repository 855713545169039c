/*
 * Consumes every group click on the results list by returning true, which tells ExpandableListView
 * the click is handled, so tapping a group header never expands or collapses it.
 */
package gov.dalsarex.elecciones2015.results;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    final ResultsDetailFragment2 fragment;

    GroupClickListener(ResultsDetailFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        return true;
    }
}
