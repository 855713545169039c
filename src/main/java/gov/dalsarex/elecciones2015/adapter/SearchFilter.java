/*
 * Filters SearchAdapter rows by substring match of the lower-cased query against each lower-cased
 * item name, both passed through AppUtils.removeAccents. Matching always starts from the adapter's
 * base list in filteredItems. publishResults then swaps the adapter's items for the matches and
 * refreshes the list.
 */
package gov.dalsarex.elecciones2015.adapter;

import android.widget.Filter;

import gov.dalsarex.elecciones2015.activity.SearchActivity;
import gov.dalsarex.elecciones2015.entity.ElectionSummary;
import gov.dalsarex.elecciones2015.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

class SearchFilter extends Filter{
	
	final SearchAdapter adapter;
	
	SearchFilter(SearchAdapter adapter){
		super();
		this.adapter = adapter;
	}

	private List filterItems(CharSequence constraint) {
		
		
		List filtered = new ArrayList();
		 
		 // The first pass saves the unfiltered list as the base, so later passes never search an
		 // already narrowed list.
		 if(adapter.filteredItems == null){
			 adapter.filteredItems = adapter.items;
		 }
		 
		 String cons = AppUtils.removeAccents(constraint.toString().toLowerCase());
		 
		 if((constraint != null ) && (adapter.filteredItems != null)
					&& (adapter.filteredItems.size() > 0)){
			 
			 //loop through all the items, checking to see if the constraint is inside it
			 
			 for(int i=0; i<adapter.filteredItems.size(); i++){
				ElectionSummary aText = (ElectionSummary)adapter.filteredItems.get(i);
				String str = AppUtils.removeAccents(aText.getName().toLowerCase());
				String query = cons;
				
				 if(str.contains(query)){
					 
					 // We found a match
					 filtered.add(aText);
				 }
				 
			 }
			 
		 }
		 
		 // SearchActivity is told whether any row matched; this runs inside performFiltering,
		 // which Filter calls on a worker thread.
		 if(filtered.size() == 0){
			 SearchActivity.postFilterReset();
		 }else{
			 SearchActivity.postResultsUpdate();
		 }
		 
		return filtered;
	
	}
	
	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		
		 List itemsToDisplay = filterItems(constraint);
		 FilterResults filterResults = new FilterResults();
		 filterResults.values = itemsToDisplay;
		 
		 return filterResults;
	}
	
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		
		// Runs on the UI thread; the replaced items list is what getView and getCount read next.
		adapter.items = (List)results.values;
		adapter.notifyDataSetChanged();
		
	}
	
	
	
	
	
	
}
