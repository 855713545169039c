package gov.dalsarex.elecciones2015.adapter;

import android.view.View;

/**
 * Click listener for a header row; it does nothing.
 */
class HeaderClickListener implements View.OnClickListener{

	final ResultsListAdapter adapter;
	
	HeaderClickListener(ResultsListAdapter theAdapter){
	 	
	 	adapter = theAdapter;
	}
	
	@Override
	public void onClick(View v) {
	
	}
	
	
	
}
