/*
 * Makes every group header click in an expandable list count as handled by returning true, so
 * tapping a group does not expand or collapse it.
 */
package gov.dalsarex.elecciones2015.results;

import android.view.View;
import android.widget.ExpandableListView;

class DisableGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final ResultsDetailFragment owner;

    DisableGroupClickListener(ResultsDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        return true;
    }
}
