/*
 * Animation listener that sets its TextView to VISIBLE once the animation ends. Start and repeat
 * events do nothing, and the ResultsListAdapter reference is only held.
 */
package gov.dalsarex.elecciones2015.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

class AnimationEndShower implements Animation.AnimationListener{

	final ResultsListAdapter adapter;
	final TextView textView;
	
	AnimationEndShower(ResultsListAdapter adapter, TextView textView){
		 	
		 	this.adapter = adapter;
		 	this.textView = textView;
	}

	
	@Override
	public void onAnimationEnd(Animation animation) {
		
		textView.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

}
