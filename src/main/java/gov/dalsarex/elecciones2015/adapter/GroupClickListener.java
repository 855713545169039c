/*
 * Empty click handler that ResultsExpandableAdapter sets on group rows with no child items.
 */
package gov.dalsarex.elecciones2015.adapter;

import android.view.View;

class GroupClickListener implements View.OnClickListener{

	final ResultsExpandableAdapter adapter;
	
	GroupClickListener(ResultsExpandableAdapter adapter){
	 	
	 	this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	
	
}
