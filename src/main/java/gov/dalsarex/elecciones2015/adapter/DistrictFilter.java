/*
 * Filters the adapter's districts by search text: performFiltering builds the matches, and
 * publishResults swaps them into adapter.items and notifies the adapter. VoteFragment's no-results
 * view is shown or hidden by whether anything matched.
 */
package gov.dalsarex.elecciones2015.adapter;

import android.widget.Filter;

import gov.dalsarex.elecciones2015.model.LabelPair;
import gov.dalsarex.elecciones2015.results.VoteFragment;
import gov.dalsarex.elecciones2015.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class DistrictFilter extends Filter {
	
	final ProvinceSearchAdapter adapter;
	
	DistrictFilter(ProvinceSearchAdapter adapter) {
		this.adapter = adapter;
	}
	
	/**
	 * Returns the districts whose names contain the filter string,
	 * ignoring case and accents.
	 * @param filterString the string used to check for matches to the district names
	 * @return a filtered list of districts
	 */
	private List filterDistricts(CharSequence filterString) {
		List filteredList = new ArrayList();
		
		// The first run snapshots the full list into filteredItems; every later search scans that
		// snapshot, not adapter.items, which publishResults narrows.
		if (adapter.filteredItems == null) {
			adapter.filteredItems = adapter.items;
		}
		
		// Both sides are lowercased and passed through removeAccents, so 'Cordoba' matches
		// 'Córdoba'; an empty search matches every district because every string contains the
		// empty one.
		String search = AppUtils.removeAccents(filterString.toString().toLowerCase());
		
		if (filterString != null && adapter.filteredItems != null && adapter.filteredItems.size() > 0) {
			for (Iterator iterator = adapter.filteredItems.iterator(); iterator.hasNext(); ) {
				LabelPair district = (LabelPair) iterator.next();
				if (AppUtils.removeAccents(district.getSubtitle().toLowerCase()).contains(search)) {
					filteredList.add(district);
				}
			}
		}
		
		if (filteredList.size() == 0) {
			VoteFragment.showNoResults();
		} else {
			VoteFragment.hideNoResults();
		}
		return filteredList;
	}
	
	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		List filterList = filterDistricts(constraint);
		
		FilterResults filterResults = new FilterResults();
		filterResults.values = filterList;
		return filterResults;
	}
	
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		adapter.items = (List) results.values;
		adapter.notifyDataSetChanged();
	}
}
