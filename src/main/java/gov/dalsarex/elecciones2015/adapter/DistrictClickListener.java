/*
 * On click, opens VoteDetailActivity for the district at a fixed list position, passing its
 * subtitle as districtName and its title as districtCode, after sending a WHAT_DO_I_VOTE /
 * SELECT_BY_MAP tracker event; it then clears AppState.selectingByMap.
 */
package gov.dalsarex.elecciones2015.adapter;

import android.content.Intent;
import android.view.View;

import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.activity.VoteDetailActivity;
import gov.dalsarex.elecciones2015.model.LabelPair;
import gov.dalsarex.elecciones2015.util.AppState;

class DistrictClickListener implements View.OnClickListener {
	
	final int position;
	final ProvinceSearchAdapter adapter;
	
	DistrictClickListener(ProvinceSearchAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		// The position is resolved against adapter.items at click time, which after filtering is
		// the filtered list.
		LabelPair district = (LabelPair) adapter.items.get(position);
		
        MainActivity.sendTrackerEvent("WHAT_DO_I_VOTE", "SELECT_BY_MAP", district.getSubtitle(), adapter.settings, adapter.tracker);
		
		Intent intent = new Intent(adapter.context, VoteDetailActivity.class);
		intent.putExtra("districtName", district.getSubtitle());
		intent.putExtra("districtCode", district.getTitle());
		adapter.context.startActivity(intent);
		AppState.selectingByMap = false;
	}
}
