/*
 * Click listener with an empty onClick that only holds the ResultsListAdapter passed in.
 */
package gov.dalsarex.elecciones2015.adapter;

import android.view.View;

class ChildlessClickListener implements View.OnClickListener{

	final ResultsListAdapter adapter;
	
	ChildlessClickListener(ResultsListAdapter adapter){
	 	
	 	this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {

		//do nothing
		
	}
	
	
	
}
