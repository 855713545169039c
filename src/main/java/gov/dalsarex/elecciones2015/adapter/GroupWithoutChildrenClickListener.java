/*
 * Does nothing on click; ResultsExpandableAdapter attaches it to the hidden arrow of groups that
 * have no child items.
 */
package gov.dalsarex.elecciones2015.adapter;

import android.view.View;

class GroupWithoutChildrenClickListener implements View.OnClickListener{

	final ResultsExpandableAdapter adapter;
	
	GroupWithoutChildrenClickListener(ResultsExpandableAdapter adapter){
	 	
	 	this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {

		//do nothing
		
	}
	
	
	
}
