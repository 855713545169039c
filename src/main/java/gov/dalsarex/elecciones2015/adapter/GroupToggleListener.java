/*
 * Arrow click handler for one ResultsExpandableAdapter group. It expands the group and shows
 * arrow_up unless it is the expanded group; otherwise it collapses it and shows arrow_down.
 */
package gov.dalsarex.elecciones2015.adapter;

import android.view.View;
import android.widget.ImageView;

import gov.dalsarex.elecciones2015.R;

class GroupToggleListener implements View.OnClickListener{

	final ResultsExpandableAdapter adapter;
	final int groupIndex;
	
	GroupToggleListener(ResultsExpandableAdapter adapter, int groupIndex){
	
		this.adapter = adapter;
		this.groupIndex = groupIndex;
	
	}
	
	@Override
	public void onClick(View view) {
		
		// expandGroup leads to the adapter's onGroupExpanded, which records expandedGroup, so only
		// the collapse path resets it here.
		if(groupIndex != adapter.expandedGroup){
			adapter.listView.expandGroup(groupIndex);
			((ImageView)view).setImageResource(R.drawable.arrow_up);
		}else{
			adapter.listView.collapseGroup(groupIndex);
			((ImageView)view).setImageResource(R.drawable.arrow_down);
			adapter.expandedGroup = -1;
		}
		
	}

	
	
}
