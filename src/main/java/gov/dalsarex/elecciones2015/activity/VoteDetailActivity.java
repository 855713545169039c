/*
 * Fills a fixed six-row table for the district whose name and code come from the intent extras
 * districtName and districtCode. VoteGuideLoader supplies the counts. They are copied into a local
 * array in the same order as the four static arrays, and the loop then uses one index across all
 * of them to either hide a row or set its translated label and count.
 */
package gov.dalsarex.elecciones2015.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import gov.dalsarex.elecciones2015.BaseActivity;
import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.loader.VoteGuideLoader;
import gov.dalsarex.elecciones2015.model.VoteCounts;
import gov.dalsarex.elecciones2015.util.AppState;

/**
 * The vote guide for one district: how many seats of each category are elected there. A count of
 * -1 means the category is not on that ballot, and its row is hidden.
 */
public class VoteDetailActivity extends BaseActivity {

	/**
	 * LABELS, ROWS, LABEL_VIEWS, COUNT_VIEWS and the values array in onCreate are parallel;
	 * reordering or resizing one without the others puts labels and counts in the wrong rows.
	 */
	static final String[] LABELS = {"wiv_detail_nat_senators", "wiv_detail_nat_deputies", "wiv_detail_mercosur",
			"wiv_detail_governor", "wiv_detail_prov_senators", "wiv_detail_prov_deputies"};
	static final int[] ROWS = {R.id.rowSeats1, R.id.rowSeats2, R.id.rowSeats3, R.id.rowSeats4, R.id.rowSeats5, R.id.rowSeats6};
	static final int[] LABEL_VIEWS = {R.id.textSeatsLabel1, R.id.textSeatsLabel2, R.id.textSeatsLabel3,
			R.id.textSeatsLabel4, R.id.textSeatsLabel5, R.id.textSeatsLabel6};
	static final int[] COUNT_VIEWS = {R.id.textSeats1, R.id.textSeats2, R.id.textSeats3, R.id.textSeats4,
			R.id.textSeats5, R.id.textSeats6};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote_detail);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.app_header_title_que_voto);
		((TextView) toolbar.findViewById(R.id.toolbar_subtitle)).setVisibility(View.GONE);

		((TextView) findViewById(R.id.textDistrictName)).setText(getIntent().getStringExtra("districtName"));
		VoteCounts counts = new VoteGuideLoader(this).getSeatCounts(getIntent().getStringExtra("districtCode"));
		int[] values = {counts.getNationalSenators(), counts.getNationalDeputies(),
				counts.getMercosurParliamentarians(), counts.getGovernors(), counts.getProvincialSenators(),
				counts.getProvincialDeputies()};
		for (int i = 0; i < values.length; i++) {
			// Example: governors at -1 gives i = 3, so rowSeats4 is hidden and its label and count
			// are never set.
			if (values[i] == -1) {
				findViewById(ROWS[i]).setVisibility(View.GONE);
			} else {
				((TextView) findViewById(LABEL_VIEWS[i])).setText(AppState.translations.translate("es", LABELS[i]));
				((TextView) findViewById(COUNT_VIEWS[i])).setText(String.valueOf(values[i]));
			}
		}
	}
}
