/*
 * Click listener with an empty onClick, holding only the ResultsListAdapter it was built with.
 */
package gov.dalsarex.elecciones2015.adapter;

import android.view.View;

class HeaderClickListener implements View.OnClickListener{

	final ResultsListAdapter adapter;
	
	HeaderClickListener(ResultsListAdapter adapter){
	 	
	 	this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
	
	}
	
	
	
}
