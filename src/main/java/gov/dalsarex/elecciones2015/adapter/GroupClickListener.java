package gov.dalsarex.elecciones2015.adapter;

import android.view.View;

/**
 * Row click listener for groups with no items; it does nothing.
 */
class GroupClickListener implements View.OnClickListener{

	final ResultsExpandableAdapter adapter;
	
	GroupClickListener(ResultsExpandableAdapter resultsexpandableadapter){
	 	
	 	adapter = resultsexpandableadapter;
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	
	
}
