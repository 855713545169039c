/*
 * Redirects a click on any view to the stored ImageView via performClick, so
 * ResultsExpandableAdapter group rows act like pressing their arrow.
 */
package gov.dalsarex.elecciones2015.adapter;

import android.view.View;
import android.widget.ImageView;

class ClickForwarder implements View.OnClickListener{

	final ResultsExpandableAdapter adapter;
	final ImageView button;
	
	ClickForwarder(ResultsExpandableAdapter adapter, ImageView button){
	 	super();
	 	
	 	this.adapter = adapter;
	 	this.button = button;
	 }
	
	@Override
	public void onClick(View v) {
		
		button.performClick();
		
	}
	
	
	
}
