/*
 * Opens the share screen on click: after a tracker event it writes a screenshot through
 * captureScreenshot, so the capture file is written before ShareActivity starts; the boolean
 * result is ignored and the activity starts either way.
 */
package gov.dalsarex.elecciones2015.results;

import android.content.Intent;
import android.view.View;

import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.activity.ShareActivity;

class ShareClickListener3 implements View.OnClickListener {
	  final ResultsFragment3 fragment;

	  ShareClickListener3(ResultsFragment3 fragment) {
		  this.fragment = fragment;
	    }

	  @Override
	  public void onClick(View v) {
        MainActivity.sendTrackerEvent("SHARE","OPEN ", "", fragment.graphData, fragment.tracker);

        fragment.captureScreenshot();

        //Launch share screen
        Intent i = new Intent().setClass(fragment.activity, ShareActivity.class);
        fragment.startActivity(i);
	  }
	}
