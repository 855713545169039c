/*
 * Holds one search row's three name TextViews so SearchAdapter can reuse them instead of calling
 * findViewById again.
 */
package gov.dalsarex.elecciones2015.adapter;

import android.widget.TextView;

class ViewHolder {
	
	
	public TextView ambitNameView;
	public TextView ambitNameAloneView;
	public TextView districtNameView;
	
	final SearchAdapter adapter;
	
	ViewHolder(SearchAdapter adapter){
		super();
		this.adapter = adapter;
	}
	
}
