/*
 * Expandable list adapter for election results. Each group is a ResultGroup row with name,
 * percentage, vote total and a colour bar scaled to its percentage; each child is a ResultBase row
 * with the same figures. The settings' results status decides whether real figures, zeros or
 * blanks are shown. Only one group stays expanded: onGroupExpanded collapses the previous group
 * and records the new index in expandedGroup. getGroupView uses that index for the arrow icon, and
 * GroupToggleListener uses it to choose between expanding and collapsing.
 */
package gov.dalsarex.elecciones2015.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.entity.ResultBase;
import gov.dalsarex.elecciones2015.entity.ResultGroup;
import gov.dalsarex.elecciones2015.model.ResultData;
import gov.dalsarex.elecciones2015.util.AppUtils;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class ResultsExpandableAdapter extends BaseExpandableListAdapter{

	Context context;
	Activity activity;
	/**
	 * ResultGroup objects whose getItems lists hold the ResultBase children.
	 */
	List groups;
	ExpandableListView listView;
	NumberFormat numberFormat;
	ResultGroup currentGroup = null;
	/**
	 * Per-group flag, 0 until that group's colour bar has slid in once.
	 */
	int[] animated;
	int expandedGroup= -1;
	/**
	 * First arrow view bound for each group, used by onGroupExpanded to reset the old group's
	 * icon.
	 */
	ImageView[] toggleButtons;
	
	LinearLayout selectedLayout = null;
	
	ResultData settings;
	int mode;
	
	public ResultsExpandableAdapter(Context context, List groups, Activity activity, ExpandableListView list, int mode, ResultData data){
		super();
		this.context = context;
		this.activity = activity;
		this.groups = groups;
		this.listView = list;
		
		// animated and toggleButtons are sized once from groups.size(), so group positions must
		// stay below that count at bind time.
		animated = new int[groups.size()];
		
		for(int i=0; i<animated.length; i++){
			animated[i]= 0;
		}
		
		toggleButtons = new ImageView[groups.size()];
		this.mode = mode;
		this.settings = data;
	
		// Italian grouping uses a dot, so 1234567 votes show as 1.234.567.
		numberFormat = NumberFormat.getNumberInstance(Locale.ITALIAN);
		
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		List group = ((ResultGroup)groups.get(groupPosition)).getItems();
		Object formula = group.get(childPosition);
		
		Object obj = ((ResultGroup)groups.get(groupPosition)).getItems().get(childPosition);
		
		return obj;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	
	
	
	
	
	/**
	 * The French locale gives a comma decimal, and exactly 0 or 100 are shown whole. For example,
	 * 100 gives "100", 45.678 gives "45,68" and 99.999 gives "100,00".
	 */
	public String formatPercent(float num){
		
		if((num == 0) || (num == 100)){
			return String.format(Locale.FRANCE, "%.0f", num);
		}
		else{
			return String.format(Locale.FRANCE, "%.2f", num);
		}
	}
	
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		
		View view;
		
		
		if (convertView == null) {
			
			  LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			  view = inflater.inflate(R.layout.list_row_expansion, null);  
			
		 } else {
		
		  view = convertView;
		  
		 }
		
		
		
		// Alpha is set on every bind, so recycled child rows all draw at 80% opacity.
		view.setAlpha(0.8f);
		ResultBase resultBase= ((ResultBase)((ResultGroup)groups.get(groupPosition)).getItems().get(childPosition));
		
		TextView nameTextView = (TextView)view.findViewById(R.id.textViewFormulaName);
		nameTextView.setTypeface(AppUtils.loadRegularFont(context));
		nameTextView.setText(resultBase.getName());
		
		
		TextView totalTextView = (TextView)view.findViewById(R.id.textViewFormulaTotal);
		TextView textViewPercentage= (TextView)view.findViewById(R.id.textViewFormulaPercentage);
		
		textViewPercentage.setTypeface(AppUtils.loadRegularFont(context), Typeface.BOLD);
		totalTextView.setTypeface(AppUtils.loadRegularFont(context));
		
		// A results status of 3 or more shows real figures, 2 shows zeros, anything else or no
		// settings leaves the fields empty.
		if(settings != null && settings.getResultsStatus() >= 3){
			// For example, a percentage of 12.5 with 3400 votes shows as 12,50% and 3.400.
			textViewPercentage.setText(formatPercent(resultBase.getPercentage()) + "%");
			totalTextView.setText(numberFormat.format(resultBase.getVotes()));
			
		}else if(settings != null && settings.getResultsStatus() == 2){
			textViewPercentage.setText("0%");
			totalTextView.setText("0");
		
		}else{
			textViewPercentage.setText("");
			totalTextView.setText("");
			
		}
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((ResultGroup)groups.get(groupPosition)).getItems().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	
	
	
	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	
	
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		View view;
		if (convertView == null) {
			
			  LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			  view = inflater.inflate(R.layout.list_row, null);
			
		 } else {
		
		  view = convertView;
		  
		 }
		
		currentGroup = (ResultGroup)groups.get(groupPosition);
		view.setTag(currentGroup);
		
		
		TextView nameTextView = (TextView)view.findViewById(R.id.textViewListName);
		nameTextView.setTypeface(AppUtils.loadRegularFont(context));
		
		nameTextView.setText(currentGroup.getName());
		TextView textViewPercentage = (TextView)view.findViewById(R.id.textViewListPercentage);
		
		
		textViewPercentage.setTypeface(AppUtils.loadLightFont(context));
		textViewPercentage.setTypeface(AppUtils.loadRegularFont(context), Typeface.BOLD);
		
		
		TextView totalTextView = (TextView)view.findViewById(R.id.textViewListTotal);
		
		
		View listColorView = view.findViewById(R.id.colorBar);
		
		
		// Same status rule as the child rows; the colour bar is visible only when real figures are
		// shown.
		if(settings != null && settings.getResultsStatus() >= 3){
			textViewPercentage.setText(formatPercent(currentGroup.getPercentage2()) +"%");
			totalTextView.setText(numberFormat.format(currentGroup.getTotal()) );
			listColorView.setVisibility(View.VISIBLE);
		}
		else if(settings != null && settings.getResultsStatus() == 2){
			textViewPercentage.setText("0%");
			totalTextView.setText("0");
			listColorView.setVisibility(View.INVISIBLE);
		}else{
			textViewPercentage.setText("");
			totalTextView.setText("");
			listColorView.setVisibility(View.INVISIBLE);
		}
				
		// The group colour is read as hex without the leading '#', and is applied even when
		// the bar is hidden.
		listColorView.setBackgroundColor(Color.parseColor("#" +currentGroup.getColor()));		
		
		
		if(currentGroup.getTotal()> 0){
		}
		
		//scale the colour bar to the percentage
		
		float percentage = currentGroup.getPercentage2();
		
		 int width; int height;
		 // Screen size comes from Display.getSize on API 13 and later, and from the older getWidth
		 // and getHeight calls before that.
		 Display display = activity.getWindowManager().getDefaultDisplay();
		   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
		        Point size = new Point();
		        display.getSize(size);
		        width = size.x;
		        height = size.y;
		    } else {
		        width = display.getWidth();  // deprecated
		        height = display.getHeight();  // deprecated
		     }
		   
		 // Bar width is that percentage of screen width and its height half a percent of screen
		 // height. On a 1080×1920 screen, 42.5% gives 459 px by 9 px, since 1920×0.005 = 9.6 is
		 // truncated.
		 int aWidth = (int)(width * (percentage/100f));
		 
		
		 
		 // These are RelativeLayout params, anchoring the bar to its parent's bottom edge.
		 RelativeLayout.LayoutParams lp =  new RelativeLayout.LayoutParams(aWidth,(int)(height*0.005));
		 lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		 
		 listColorView.setLayoutParams(lp);
		
		// The slide-in runs at most once per group for this adapter, so scrolling a group back
		// into view does not replay it. A hidden bar is not counted and can still animate later
		// once shown.
		if(animated[groupPosition] == 0){
		 
		 
			 if(listColorView.getVisibility() == View.VISIBLE){
			 
			 
			 // The bar starts aWidth pixels to the left and slides to its laid-out place over 300
			 // ms after a 500 ms delay.
			 TranslateAnimation fadeTransform = new TranslateAnimation(aWidth*-1, 0, 0, 0);
		
			 fadeTransform.setDuration(300);
			 fadeTransform.setStartOffset(500);
			 fadeTransform.setFillAfter(false);
			// Start Animation
			 listColorView.startAnimation(fadeTransform);
			 animated[groupPosition]++;
			 
			 }
		 
		}

		//set the arrow icon
		ImageView arrowImageView = (ImageView)view.findViewById(R.id.buttonShowFormulas);
		
		if(toggleButtons[groupPosition] == null){
			toggleButtons[groupPosition] = arrowImageView;
		}
		
		// Listeners are reassigned on every bind because a recycled row may have shown a group of
		// the other kind.
		if(currentGroup.getItems().size() > 0){
		
			//set event
			
			arrowImageView.setVisibility(View.VISIBLE);	
			// The arrow toggles the group, and the whole row forwards its clicks to the arrow, so
			// tapping anywhere on the row acts the same.
			arrowImageView.setOnClickListener(new GroupToggleListener(this, groupPosition));
			
			//add click listener to container(convertView) that redirects to the button
			
			view.setOnClickListener(new ClickForwarder(this, arrowImageView));
			
		}else{
				
			// Childless groups hide the arrow and give both the arrow and the row listeners that
			// do nothing.
			arrowImageView.setVisibility(View.INVISIBLE);	
			arrowImageView.setOnClickListener(new GroupWithoutChildrenClickListener(this));
			
			view.setOnClickListener(new GroupClickListener(this));
			
		}	
		
		
		// The icon is reset from expandedGroup on each bind, so recycled rows show the right
		// direction.
		if(groupPosition == expandedGroup){
		
			arrowImageView.setImageResource(R.drawable.arrow_up);
		
		}else{
		
			arrowImageView.setImageResource(R.drawable.arrow_down);
		
		}
		
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	
	@Override
	public void onGroupExpanded(int groupPosition) {
		
		// Collapsing the old group first keeps only one group open; before any expansion,
		// expandedGroup is -1.
		if(groupPosition != expandedGroup){
			//collapse the previously expanded group if it's different
			listView.collapseGroup(expandedGroup);
			// The guard keeps the icon reset from indexing toggleButtons when no group was
			// expanded.
			if(expandedGroup >= 0){
				toggleButtons[expandedGroup].setImageResource(R.drawable.arrow_down);
			}
		}
		
		super.onGroupExpanded(groupPosition);
		
		expandedGroup = groupPosition;
		// Only this group stays expanded and the groups before it are collapsed, so its flat
		// position equals groupPosition and setSelection scrolls to its row.
		listView.setSelection(groupPosition);
		
	}
	
}
