/*
 * Toggles one group of a ResultsListAdapter's list when its arrow is clicked, recording the click
 * time and the expanded group in AppState and swapping the arrow icon.
 */
package gov.dalsarex.elecciones2015.adapter;

import android.view.View;
import android.widget.ImageView;

import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.util.AppState;

import java.util.Calendar;

class ExpandToggleListener implements View.OnClickListener{

	final ResultsListAdapter adapter;
	final int groupIndex;
	
	ExpandToggleListener(ResultsListAdapter adapter, int groupIndex){
	
		this.adapter = adapter;
		this.groupIndex = groupIndex;
	
	}
	
	@Override
	public void onClick(View view) {
		
		AppState.lastAnimationTime = Calendar.getInstance().getTimeInMillis();
		
		// The expand branch writes only AppState.expandedGroup, while the collapse branch resets
		// both AppState's and the adapter's expandedGroup to -1.
		if(groupIndex != adapter.expandedGroup){
			AppState.expandedGroup = groupIndex;
			adapter.listView.expandGroup(groupIndex);
			((ImageView)view).setImageResource(R.drawable.arrow_up);
		}else{
			AppState.expandedGroup = -1;
			adapter.listView.collapseGroup(groupIndex);
			((ImageView)view).setImageResource(R.drawable.arrow_down);
			adapter.expandedGroup = -1;
		}
		
	}

	
	
}
