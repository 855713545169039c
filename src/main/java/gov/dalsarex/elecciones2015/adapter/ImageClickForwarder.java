/*
 * Passes any click on to the stored ImageView via performClick, so that image's own listener runs;
 * the ResultsListAdapter is only held.
 */
package gov.dalsarex.elecciones2015.adapter;

import android.view.View;
import android.widget.ImageView;

class ImageClickForwarder implements View.OnClickListener{

	final ResultsListAdapter adapter;
	final ImageView button;
	
	ImageClickForwarder(ResultsListAdapter adapter, ImageView button){
	 	super();
	 	
	 	this.adapter = adapter;
	 	this.button = button;
	 }
	
	@Override
	public void onClick(View v) {
		
		button.performClick();
		
	}
	
	
	
}
