/*
 * Opens the clicked search result. It reads the item at the stored position from the adapter's
 * current items and asks the running MainActivity to select a screen for it using the adapter's
 * searchMode. It then finishes the adapter's activity, even when no MainActivity instance is
 * available.
 */
package gov.dalsarex.elecciones2015.adapter;

import android.util.Log;
import android.view.View;

import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.entity.ElectionSummary;

class SearchItemClickListener implements View.OnClickListener{

	final SearchAdapter adapter;
	final int position;
	
	SearchItemClickListener(SearchAdapter adapter, int position){
		super();
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
	
		ElectionSummary item = (ElectionSummary)adapter.items.get(position);
		MainActivity instance = MainActivity.getCurrentInstance();
		
		if(instance != null){ 
			instance.selectScreen(adapter.searchMode, item, false, false, true, false);
		
		
		}else{
			
			Log.v("", "Instance was null");
		}
		
		adapter.activity.finish();
		
	}

	
	
}
