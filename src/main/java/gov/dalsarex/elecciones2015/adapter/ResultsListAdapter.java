/*
 * Fills an ExpandableListView with election result groups: each group is a colored header row, its
 * children are the group's named items, and extra charts can be drawn inside the first header.
 * getGroupView does most of the work. When it binds group 0, it compares the election type name,
 * the primary flag, the summary code and the label with string resources and fixed values. From
 * that it sets mode flags kept in fields and may call one bind helper (bars, person icons, big or
 * small seat graphic, governor and vice names) to fill the special content area. Later headers
 * reuse whatever flags the last group-0 binding left, so group 0 must be bound first for the
 * others to look right. The results status from pollStatus then picks real figures, zeros or
 * dashes, and expansion state is shared through expandedGroup, arrowButtons and AppState.
 */
package gov.dalsarex.elecciones2015.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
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
import gov.dalsarex.elecciones2015.entity.ElectionSummary;
import gov.dalsarex.elecciones2015.entity.PartyResult;
import gov.dalsarex.elecciones2015.entity.ResultBase;
import gov.dalsarex.elecciones2015.entity.ResultGroup;
import gov.dalsarex.elecciones2015.model.ResultData;
import gov.dalsarex.elecciones2015.util.AppState;
import gov.dalsarex.elecciones2015.util.AppUtils;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Adapter to show poll results in an ExpandableListView
 */
public class ResultsListAdapter extends BaseExpandableListAdapter {

    /**
     * Used to inflate layouts, load fonts and read resources and the screen configuration.
     */
    Context context;
    /**
     * Needed for its window manager, which every bind helper queries for the screen size.
     */
    Activity activity;
    /**
     * The group most recently bound by getGroupView; its color and items drive the header's
     * marker, person icon and click wiring.
     */
    ResultGroup currentGroup;

    /**
     * These five views belong to the most recently bound header: getGroupView fetches them again
     * on each call, so the status block writes the candidate total into whichever header was bound
     * last.
     */
    TextView totalMessageView;
    TextView totalCandidatesView;
    TextView candidatesTitleView;
    LinearLayout totalMessageLayout;
    RelativeLayout candidatesLayout;
    /**
     * Position of the group this adapter considers expanded, or -1 when none; it is set only in
     * onGroupExpanded and compared in getGroupView to choose the arrow image.
     */
    int expandedGroup = -1;

    /**
     * One arrow ImageView per group position, filled the first time that position's header is
     * bound and not replaced afterwards, so onGroupExpanded can reset the arrow of the group it
     * collapses. It is sized once from the group count, so the list must not grow after
     * construction.
     */
    ImageView[] arrowButtons;

    LinearLayout currentLayout = null;
    private String electionTypeName;

    /**
     * Numeric election kind; only the values compared in getChildView and getGroupView (1, 4, 5, 6
     * and 8) change behavior.
     */
    int electionKind = 0;
    ElectionSummary resultSummary;
    PartyResult electionTotals;
    /**
     * Display mode flags, set while group 0 is bound and then read by every later header, since
     * they live in fields rather than locals.
     */
    boolean showFormulas = false;
    boolean useCircles = false;
    boolean showPersonIcons = false;
	boolean showPersonNumber = false;	
	/**
	 * Only ever set to true in this class, so once a group-0 binding sets it, person views stay
	 * INVISIBLE rather than GONE for the rest of this adapter's life.
	 */
	boolean keepHidden = false;	
	boolean isPrimaryResult = false;

	/**
	 * Raw list whose elements are cast to ResultGroup everywhere; its size at construction fixes
	 * the length of arrowButtons.
	 */
	List groups;
	ExpandableListView listView;
	
	int[] personCounts;
	
	int iconsPerRow;
	
	/**
	 * Uses the Italian locale, which groups thousands with dots, so 1234567 votes show as
	 * 1.234.567.
	 */
	NumberFormat numberFormat;
	
	/**
	 * Source of the results status: 3 and up shows real figures, 2 shows zeros, and other values
	 * show blanks or dashes.
	 */
	ResultData pollStatus;

    /**
     * @param ctx
     * @param groups
     * @param act
     * @param listView
     * @param iconsPerRow
     * @param pollStatus
     * @param electionTypeName
     * @param isPrimaryResult
     * @param resultSummary
     * @param electionKind
     * @param electionTotals
     */
	public ResultsListAdapter(Context ctx, List groups, Activity act, ExpandableListView listView, int iconsPerRow, ResultData pollStatus,
                              String electionTypeName, boolean isPrimaryResult, ElectionSummary resultSummary, int electionKind, PartyResult electionTotals){
		
		// Stores the inputs and sizes the per-group arrays from the group count, so groups must
		// already be non-null here.
		this.context = ctx;
		this.activity = act;
		this.electionTypeName = electionTypeName;
		this.isPrimaryResult = isPrimaryResult;
		
		this.resultSummary = resultSummary;
		this.electionKind = electionKind;
		this.electionTotals = electionTotals;
        this.groups = groups;
        this.listView = listView ;
        this.personCounts = new int[groups.size()];

        for(int i=0; i < this.personCounts.length; i++){
            this.personCounts[i] = 0;
        }

        this.arrowButtons = new ImageView[groups.size()];
        this.iconsPerRow = iconsPerRow;
        this.pollStatus = pollStatus;
        this.numberFormat = NumberFormat.getNumberInstance(Locale.ITALIAN);
    }
	
	/**
	 * Create and insert multiple bars based on a group's items percentage
	 * @param convertView
	 * @return
	 */
	public View bindBars(View convertView){
		
		// Draws one horizontal bar per group inside the header's special content area, with a
		// colored part sized by percentage and a label taking the rest. If a row fails to build,
		// its stack trace is printed and it is skipped, so the remaining groups still get bars.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// find parent container first
		convertView.findViewById(R.id.listSpecialContent).setVisibility(View.VISIBLE);
		LinearLayout linearLayoutBars = (LinearLayout) convertView.findViewById(R.id.listRowBars);
		LinearLayout linearBarsContent = (LinearLayout) linearLayoutBars.findViewById(R.id.contentLayout);
		linearLayoutBars.setVisibility(View.VISIBLE);
		
		// remove any views previous
		linearBarsContent.removeAllViews();
		
		// With no group list, the bar container is hidden instead.
		if(groups != null){
			
			// remove any previous
			linearBarsContent.removeAllViews();
			
			for (int i = 0; i < groups.size(); i++) {
				
				try{
					
					// contains content view to be added
					LinearLayout linearItemBar = (LinearLayout) inflater.inflate(R.layout.item_row_bar, null);
					
					// contains view row layout properties
					LinearLayout.LayoutParams layoutViewParamsBase = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
							0);
					// Zero height plus weight 1 shares the container's height equally among all
					// bar rows.
					layoutViewParamsBase.weight = 1;
					linearItemBar.setLayoutParams(layoutViewParamsBase);
					
					View colorView = (View)linearItemBar.findViewById(R.id.viewBarPercentage);
					LinearLayout.LayoutParams layoutViewParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
					// The colored part maps 60% to the full width and the label takes the
					// remainder. At 30%, the bar weight is 0.3/0.6 = 0.5 and the label also gets
					// 0.5. Above 55%, both weights are pinned to their values at 55%, about 0.9167
					// and 0.0833, so the label always keeps some room.
					if(((ResultGroup)groups.get(i)).getPercentage2() <= 55){
						float percent = ((ResultGroup)groups.get(i)).getPercentage2();
						percent = (percent / 100);
						percent = percent / 0.6f;
						percent = (1 - percent);
						layoutViewParams.weight = percent;
					}else{
						layoutViewParams.weight = 0.08333337f;
					}
					
					TextView textViewValue = (TextView)linearItemBar.findViewById(R.id.textViewPercentageValue);
					textViewValue.setLayoutParams(layoutViewParams);
					textViewValue.setTypeface(AppUtils.loadLightFont(context));
					textViewValue.setText(Math.round(((ResultGroup)groups.get(i)).getPercentage2()) + " % ");
					// The label gets a French-style percentage and starts invisible; it is shown
					// either at once below or through the animation listener.
					textViewValue.setText(formatPercentage(((ResultGroup)groups.get(i)).getPercentage2()) + "%");	
					textViewValue.setVisibility(View.INVISIBLE);
					
					LinearLayout.LayoutParams layoutViewParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
					
					if(((ResultGroup)groups.get(i)).getPercentage2() <= 55){
						float percent2 = ((ResultGroup)groups.get(i)).getPercentage2();
						percent2 = (percent2 / 100);
						percent2 = percent2 / 0.6f;
						
						layoutViewParams2.weight = percent2;
					}else{
						layoutViewParams2.weight = 0.9166666f;
					}
	
					colorView.setLayoutParams(layoutViewParams2);
					// The group color is stored as hex digits without '#'; any parse failure, such
					// as a missing or malformed value, falls back to black.
					try{
						colorView.setBackgroundColor(Color.parseColor("#" + ((ResultGroup)groups.get(i)).getColor()));
					}catch(Exception e){
						colorView.setBackgroundColor(Color.parseColor("#000000"));
					}

					int screenWidth = 0;
					int screenHeight = 0;
					// Screen size comes from getSize on API 13 and later, and from the older
					// getWidth and getHeight before that; the other helpers repeat this pattern.
					Display display = activity.getWindowManager().getDefaultDisplay();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
						Point size = new Point();
						display.getSize(size);
						screenWidth = size.x;
						screenHeight = size.y;
					}else{
						screenWidth = display.getWidth();
						screenHeight = display.getHeight();
					}
					
					// The slide distance uses the same 60% scale on the screen width, without the
					// 55% cap: on a 1080 px wide screen, a 30% bar starts 540 px to the left of
					// its place.
					float percentagePx = screenWidth;
					percentagePx = percentagePx * (((ResultGroup)groups.get(i)).getPercentage2() / 100f / 0.6f);
					int movedSize = (int)percentagePx * -1;
					int movedSizeTop = (int) (screenHeight * 0.005);
					// animate only if the last animation was made more than 1000 millis ago
					if((Calendar.getInstance().getTimeInMillis()  - AppState.lastAnimationTime) >1000){
						
						// The bar slides in from the left after a one-second delay and over one
						// second, ending at its layout position. The label is handed to an
						// AnimationEndShower and is not made visible in this branch.
						// AppState.lastAnimationTime is read here but not set anywhere in this
						// class.
						final TranslateAnimation animation = new TranslateAnimation(movedSize, 0, 0, 0);
				        animation.setDuration(1000);
				        animation.setStartOffset(1000);
				        animation.setFillAfter(false);
				        animation.setAnimationListener(new AnimationEndShower(this, textViewValue));
				        colorView.startAnimation(animation);
						
					}else{
						// Within a second of the last recorded animation time, the label appears
						// at once and the bar does not slide.
						textViewValue.setVisibility(View.VISIBLE);
					}
	
					// add view to parent
					linearBarsContent.addView(linearItemBar);
	
				}catch (Exception e) {
					
					 e.printStackTrace();
				}
			}
		}else{
			// no child views found
			linearLayoutBars.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	
	/**
	 * Format a percentage to remove useless decimals once a value
	 * has a 0% or 100%
	 * @param value
	 * @return
	 */
	public String formatPercentage(float value){
		// Exactly 0 and 100 print with no decimals and any other value with two, using the French
		// comma: 0 gives "0", 100 gives "100", 45.5 gives "45,50". The comparisons are exact, so
		// 99.999 prints as "100,00".
		String formattedPercentage = "";
		if(value==(float)0 || value==(float)100){
			formattedPercentage = String.format(Locale.FRANCE, "%.0f", value);
		}else{
			formattedPercentage = String.format(Locale.FRANCE, "%.2f", value);
		}
		
		return formattedPercentage;
	}

	
	/** Bind person icons list */
	public View bindPersonIcons(View convertView){
	
		// Draws one tinted person icon per seat of each group, in group order, wrapping into rows
		// of at most 10 icons in portrait and 19 in landscape or on extra-large screens. Rows are
		// attached as they fill, and a partly filled last row is attached after the loops: 23
		// seats in portrait give rows of 10, 10 and 3.
		int maxIconsPerRow = 10;
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			maxIconsPerRow = 19;
		}else{
			maxIconsPerRow = 10;
		}
		
		Display display = activity.getWindowManager().getDefaultDisplay();
		int screenWidth = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
		}else{
			screenWidth = display.getWidth();
		}
		
		// An extra-large screen uses 19 per row whatever the orientation.
		if((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
	    		        Configuration.SCREENLAYOUT_SIZE_XLARGE){
			maxIconsPerRow = 19;
		}
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout linearItemPersonIcons = (LinearLayout) inflater.inflate(R.layout.person_icons_row, null);
		
		convertView.findViewById(R.id.listSpecialContent).setVisibility(View.VISIBLE);
		LinearLayout linearIconsContent = (LinearLayout) convertView.findViewById(R.id.personIconsCompleteContent);
		LinearLayout linearIconsRow = (LinearLayout) convertView.findViewById(R.id.personIconsComplete);
		linearIconsRow.setVisibility(View.VISIBLE);
		
		// remove any previous rows
		linearIconsContent.removeAllViews();
		
		if(groups != null){
				
			int lastRowItems = 0;
				
			for (int i = 0; i < groups.size(); i++) {
				
				int personsInGroup = ((ResultGroup)groups.get(i)).getSeats();
		
				for (int j = 0; j < personsInGroup; j++) {

					// Each icon is 20 dp wide with 2 dp on each side, converted to pixels through
					// the display density; at density 2 that is 40 px wide with 4 px margins.
					ImageView personIcon = (ImageView) inflater.inflate(R.layout.item_person_icon_big, null);
					final float scale = context.getResources().getDisplayMetrics().density;
					int padding = (int) (2 * scale);
					int personIconWidth = (int) (20 * scale);
		
					LinearLayout.LayoutParams personIconParams = new LinearLayout.LayoutParams(personIconWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
					personIconParams.setMargins(padding, 0, (int) padding, 0);
					personIcon.setLayoutParams(personIconParams);
		
					try {
						personIcon.setColorFilter(Color.parseColor("#" + ((ResultGroup) groups.get(i)).getColor()));
					} catch (Exception e) {
						personIcon.setColorFilter(Color.parseColor("#FF000000"));
					}
		
					linearItemPersonIcons.addView(personIcon);
		
					// Once a row holds maxIconsPerRow icons, it is attached and a fresh row is
					// inflated; lastRowItems records the size of the first full row, which is
					// always maxIconsPerRow.
					if (linearItemPersonIcons.getChildCount() == maxIconsPerRow){
						if(lastRowItems == 0){
							lastRowItems = linearItemPersonIcons.getChildCount();
						}
						linearIconsContent.addView(linearItemPersonIcons);
						linearItemPersonIcons = (LinearLayout) inflater.inflate(R.layout.person_icons_row, null);
					}
				}
			}
			
			// off rows, add rest of icons 
			if (linearItemPersonIcons.getChildCount() > 0 && 
					lastRowItems != linearItemPersonIcons.getChildCount()){
				// Full rows were already attached and replaced inside the loop, so the leftover
				// row always holds fewer than maxIconsPerRow icons; it is attached whenever it
				// holds at least one.
				linearIconsContent.addView(linearItemPersonIcons);
			}
		}
		
		return convertView;
	}
	
	
	/**
	 * Bind graphic with big size
	 * @param convertView
	 */
	public View bindBigGraphic(View convertView){
		
		// Draws one stacked horizontal bar whose segments are the groups' seat shares in each
		// group's color, then slides the whole bar in from one screen width to the left after a
		// one-second delay. Seats 3, 2 and 0 give weights 0.6, 0.4 and 0, so a group without seats
		// takes no width. getGroupView calls this only when the first group has seats.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		convertView.findViewById(R.id.listSpecialContent).setVisibility(View.VISIBLE);
		LinearLayout linearBarGraphicContent = (LinearLayout) convertView.findViewById(R.id.linearGraphicBigContent);
		LinearLayout linearBarGraphic = (LinearLayout) linearBarGraphicContent.findViewById(R.id.linearGraphicBig);
		linearBarGraphic.removeAllViews();
		linearBarGraphicContent.setVisibility(View.VISIBLE);
	
	    int totalPersons = 0;
	    // A first pass sums every group's seats so the second pass can weight each segment by its
	    // share of that total.
	    for (int i = 0; i < groups.size(); i++) {
	    	totalPersons += ((ResultGroup)groups.get(i)).getSeats();
    	}
	    
		for (int i = 0; i < groups.size(); i++) {
			
			LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		    linearLayout.weight = ((float)((ResultGroup)groups.get(i)).getSeats() / totalPersons);
		    
		    // create progress bar instance
		    View progressView = inflater.inflate(R.layout.item_progress_bar, null);
		    progressView.setLayoutParams(linearLayout);
		    try {
		        progressView.setBackgroundColor(Color.parseColor("#" + ((ResultGroup) groups.get(i)).getColor()));
		    }
		    catch (Exception e) {
		        progressView.setBackgroundColor(Color.parseColor("#000000"));
		    }
		    
		    linearBarGraphic.addView(progressView);
		}
		
		Display display = activity.getWindowManager().getDefaultDisplay();
	    
		// set to bar position x
	    int screenWidth = 0;
		int screenHeight = 0;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
				Point size = new Point();
				display.getSize(size);
				screenWidth = size.x;
				screenHeight = size.y;
		}else{
			
				screenWidth = display.getWidth();
				screenHeight = display.getHeight();
		}

		// This slide runs on every call; unlike bindBars, it does not check
		// AppState.lastAnimationTime.
		final TranslateAnimation animation = new TranslateAnimation(screenWidth * -1, 0, 0, 0);
        animation.setDuration(1000);
        animation.setStartOffset(1000);
        animation.setFillAfter(false);
        linearBarGraphic.startAnimation(animation);
		
		return convertView;
	}
	
	
	/**
	 * Bind graphic with small size
	 * @param convertView
	 */
	public View bindSmallGraphic(View convertView){

		// Same seat-share bar as bindBigGraphic, but drawn in the small graphic container; the
		// container is made visible before its old segments are removed, which gives the same
		// result.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		convertView.findViewById(R.id.listSpecialContent).setVisibility(View.VISIBLE);
		LinearLayout linearBarGraphicContent = (LinearLayout) convertView.findViewById(R.id.linearGraphicSmallContent);
		LinearLayout linearBarGraphic = (LinearLayout) linearBarGraphicContent.findViewById(R.id.linearGraphicSmall);
		linearBarGraphicContent.setVisibility(View.VISIBLE);
		linearBarGraphic.removeAllViews();
		
	    int totalPersons = 0;
	    
		for (int i = 0; i < groups.size(); i++) {
	    	totalPersons += ((ResultGroup)groups.get(i)).getSeats();
    	}
	    
		for (int i = 0; i < groups.size(); i++) {
			
			LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		    linearLayout.weight = ((float)((ResultGroup)groups.get(i)).getSeats() / totalPersons);
		    
		    // create progress bar instance
		    View progressView = inflater.inflate(R.layout.item_progress_bar, null);
		    progressView.setLayoutParams(linearLayout);
		    try {
		        progressView.setBackgroundColor(Color.parseColor("#" + ((ResultGroup) groups.get(i)).getColor()));
		    }
		    catch (Exception e) {
		        progressView.setBackgroundColor(Color.parseColor("#000000"));
		    }
		    
		    linearBarGraphic.addView(progressView);
		}
	    
		Display display = activity.getWindowManager().getDefaultDisplay();
		
		int screenWidth = 0;
		int screenHeight = 0;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;
		}else{
			
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}

		final TranslateAnimation animation = new TranslateAnimation(screenWidth * -1, 0, 0, 0);
        animation.setDuration(1000);
        animation.setStartOffset(1000);
        animation.setFillAfter(false);
        linearBarGraphic.startAnimation(animation);
		
		return convertView;
	}
	
	
	/**
	 * Binds name of vice Governor. Not visible if no parameter found
	 * @param convertView
	 */
	public View bindViceGovernor(View convertView){
	
		// if at least one item is available, it will be visible
		if(groups.get(0) != null && ((ResultGroup)groups.get(0)).getItems() != null &&
				((ResultGroup)groups.get(0)).getItems().size() != 0){
			
		
			// Shown only when the first group has at least one item; otherwise the whole special
			// content area is hidden. The first item's name is expected to hold the governor and
			// the vice joined by a dash plus one more character: for "A - B", the governor text is
			// "A " (with its trailing space) and the vice text is "B". The icon takes the first
			// group's color, or black if it does not parse.
			convertView.findViewById(R.id.listSpecialContent).setVisibility(View.VISIBLE);
			LinearLayout linearLayoutPersonGobVice = (LinearLayout) convertView.findViewById(R.id.personGobViceWinnerLayoutContent);
			
			linearLayoutPersonGobVice.setVisibility(View.VISIBLE);
			ImageView imageViewPersonGobVice = (ImageView) linearLayoutPersonGobVice.findViewById(R.id.personGobViceImage);
			
			// set color for icon
			try{
				// get color from getting group color
				imageViewPersonGobVice.setColorFilter(Color.parseColor("#" + ((ResultGroup)groups.get(0)).getColor()));
			}catch(Exception e){
				imageViewPersonGobVice.setColorFilter(Color.parseColor("#FF000000"));
			}
			
			TextView viceNameTextView = (TextView)linearLayoutPersonGobVice.findViewById(R.id.textViewViceName);
			TextView gobernatorNameTextView =(TextView)linearLayoutPersonGobVice.findViewById(R.id.textViewGobName);
			
			String gobernatorViceText = ((ResultBase)((ResultGroup)groups.get(0)).getItems().get(0)).getName();
			String gobernatorName = gobernatorViceText.substring(0, gobernatorViceText.indexOf("-"));
			String viceName = gobernatorViceText.substring(gobernatorViceText.indexOf("-") + 2, gobernatorViceText.length());
	
			gobernatorNameTextView.setText(gobernatorName);
			viceNameTextView.setText(viceName);
			viceNameTextView.setTypeface(AppUtils.loadRegularFont(context));
			gobernatorNameTextView.setTypeface(AppUtils.loadRegularFont(context));
			
		}else{
			convertView.findViewById(R.id.listSpecialContent).setVisibility(View.GONE);
		}
		
		return convertView;
	}

	
	/**
	 * Returns the child item straight from the group's item list; positions come from the list
	 * view and must stay below getChildrenCount.
	 */
	@Override
    public Object getChild(int groupPosition, int childPosition) {

		// return candidate from group
        ((ResultGroup)groups.get(groupPosition)).getItems().get(childPosition);
        return ((ResultGroup)groups.get(groupPosition)).getItems().get(childPosition);
    }

    /**
     * Ids are just child positions, matching hasStableIds returning false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
    	return childPosition;
    }

    /**
     * Bind child level items (formulas of a group) views
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

    	// convert view reuse
    	if(convertView == null){
            // A recycled child row is reused as it is; otherwise the child layout is inflated.
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_row_expansion25o, null);
    	}
    	
        // show percentages only for summary code 20 and election kinds 4 or 6
    	if(resultSummary.getCode() == 20 && (this.electionKind == 4 || this.electionKind == 6)){
    		((RelativeLayout)convertView.findViewById(R.id.layoutExpansionPercentage)).setVisibility(View.VISIBLE);
    	}else{
    		((RelativeLayout)convertView.findViewById(R.id.layoutExpansionPercentage)).setVisibility(View.GONE);
    	}
    	// Binding any child records its group in AppState.expandedGroup; getGroupView later
    	// compares that value to re-open the group by clicking its arrow in code when the same
    	// summary code and election type are shown again.
    	AppState.expandedGroup = groupPosition;

        // keep transparency to grant feedback on tap
        convertView.setAlpha(0.8f);
        
        // Items are cast to ResultBase, so each group's item list must hold only that type.
        ResultBase resultFormula = (ResultBase)((ResultGroup)groups.get(groupPosition)).getItems().get(childPosition);        

        // assign formula's name into child view
        TextView textViewFormulaName = (TextView) convertView.findViewById(R.id.textViewFormulaName);
        textViewFormulaName.setTypeface(AppUtils.loadRegularFont(this.context));
        textViewFormulaName.setText(resultFormula.getName());

        TextView textViewFormulaTotal = (TextView) convertView.findViewById(R.id.textViewFormulaTotal);
        TextView textViewFormulaPercentage = (TextView) convertView.findViewById(R.id.textViewFormulaPercentage);
        TextView textViewPersonNumber = (TextView) convertView.findViewById(R.id.textPersonNumber);
        
        textViewFormulaPercentage.setTypeface(AppUtils.loadRegularFont(context), Typeface.BOLD);
        textViewFormulaTotal.setTypeface(AppUtils.loadRegularFont(context));

		// A results status of 3 or more shows real values, 2 shows zeros, and anything else, including a
		// null pollStatus, leaves both fields blank.
		if(pollStatus !=null && pollStatus.getResultsStatus()>=3){
            // assign formatted percentage value (get rid of decimal numbers for each)
            textViewFormulaPercentage.setText(formatPercentage(((ResultBase)resultFormula).getPercentage()) + "%");
            // Votes use the Italian thousands grouping, and percentages use the French decimal
            // comma through formatPercentage.
            textViewFormulaTotal.setText(numberFormat.format(((ResultBase)resultFormula).getVotes()));

		}else if(pollStatus !=null && pollStatus.getResultsStatus()==2){
			textViewFormulaPercentage.setText("0%");
			textViewFormulaTotal.setText("0");
			
		}else{
			textViewFormulaPercentage.setText("");
			textViewFormulaTotal.setText("");
		}
        
        return convertView;
    }


    // number of formulas in a group
    @Override
    public int getChildrenCount(int groupPosition) {
    	// Reads the group's item list directly, so every group needs a list, even an empty one.
    	return ((ResultGroup)groups.get(groupPosition)).getItems().size();
    }

    // general group
    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    // number of groups
    @Override
    public int getGroupCount() {
        // The group count is read live from the list, while arrowButtons was sized at
        // construction.
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
    	return groupPosition;
    }

    /**
     * Assign results information into header controls view
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

    	// a recycled view without the person number layout is returned as it is
    	if(convertView != null && convertView.findViewById(R.id.buttonPersonNumberLayout) == null){
    		
    	}else{
    		// Only a fresh view, or a recycled one that has the person number layout, is bound; a
    		// recycled view without it is returned with no data bound.
    		if(convertView == null){
		            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		            convertView = infalInflater.inflate(R.layout.list_row25o, null);
	        }
	
	    	// Everything up to the status rules runs in one try block: any exception, for example
	    	// from a cast or an index beyond the group list, is printed, and binding carries on
	    	// with the flags as they stood when it was thrown.
	    	try{
		    	// special content is only shown on the first group
		    	if(groupPosition==0){
				// Only group 0 chooses the mode. The branches are tried in order, and the first
				// one whose election type name, primary flag, summary code and label all match
				// sets the flags and picks at most one bind helper. If none matches, the flags
				// keep their previous values.
				if(isPrimaryResult && electionTypeName.equals(context.getResources().getString(R.string.tipo_eleccion_presidente))){
					// resultados primarios presidente y vice pais
					
					// enable bar list view
					convertView = bindBars(convertView);
					useCircles = false;
					showFormulas = true;
					showPersonIcons = false;
					showPersonNumber = false;
				}else if(isPrimaryResult && resultSummary.getCode()==99 && electionTypeName.equals(context.getResources().getString(R.string.tipo_eleccion_mercosur_nacional))){
					// enable person icons
					
					if(((ResultGroup)groups.get(0)).getSeats() == 0 && ((ResultGroup)groups.get(1)).getSeats() == 0){
						// With no seats in the first two groups there are no icons to draw, so the
						// area is hidden.
						convertView.findViewById(R.id.listSpecialContent).setVisibility(View.GONE);
						showPersonIcons = false;
						showPersonNumber = false;
					}else{
						convertView = bindPersonIcons(convertView);
						showPersonIcons = true;
						showPersonNumber = true;
					}
					
					useCircles = true;
					showFormulas = false;
				}else if(isPrimaryResult && resultSummary.getCode()!=99 && electionTypeName.equals(context.getResources().getString(R.string.tipo_eleccion_mercosur_nacional))){
					// resultados primarios parlasur 
					
					useCircles = true;
					showFormulas = false;
					showPersonIcons = false;
					showPersonNumber = false;
					
					// hide parent, nothing left
					convertView.findViewById(R.id.listSpecialContent).setVisibility(View.GONE);

				}else if(isPrimaryResult && resultSummary.getLabel().equals("") && electionTypeName.equals(context.getResources().getString(R.string.tipo_eleccion_mercosur_provincial))){
					// resultados primarios parlasur provincial
					
					useCircles = true;
					showFormulas = false;
					
					// When the first group has one seat or more, the header shows its person icon
					// and sets keepHidden so later headers reserve that space; with zero seats the
					// icon and number are both off.
					if(((ResultGroup)groups.get(0)).getSeats() <= 1){
						
						if(((ResultGroup)groups.get(0)).getSeats() == 1){
							// show person icon otherwise
							convertView.findViewById(R.id.listSpecialContent).setVisibility(View.GONE);
							showPersonIcons = true;
							showPersonNumber = false;
							keepHidden = true;
						}else{
						
							// hide parent, nothing left
							convertView.findViewById(R.id.listSpecialContent).setVisibility(View.GONE);
							showPersonIcons = false;
							showPersonNumber = false;
						}
						
						
					}else{
						
						convertView.findViewById(R.id.listSpecialContent).setVisibility(View.GONE);
						showPersonIcons = true;
						showPersonNumber = false;
						keepHidden = true;
					}
					
				}else if(isPrimaryResult && !resultSummary.getLabel().equals("") && electionTypeName.equals(context.getResources().getString(R.string.tipo_eleccion_mercosur_provincial))){
					// resultados primarios parlasur provincial
					
					useCircles = true;
					showFormulas = false;
					showPersonIcons = false;
					showPersonNumber = false;
					
					// hide parent, nothing left
					convertView.findViewById(R.id.listSpecialContent).setVisibility(View.GONE);
					
				}else if(isPrimaryResult && resultSummary.getLabel().equals("") && electionTypeName.equals(context.getResources().getString(R.string.tipo_eleccion_gobernador))){
					// resultados primarios provinciales
					// summary
					
					useCircles = true;
					showFormulas = true;
					showPersonIcons = false;
					showPersonNumber = false;
					

					// The governor and vice names are bound unless the first two groups both have
					// 0 percent.
					if(((ResultGroup)groups.get(0)).getPercentage2() == 0 && ((ResultGroup)groups.get(1)).getPercentage2() == 0){
						convertView.findViewById(R.id.listSpecialContent).setVisibility(View.GONE);
					}else{
						convertView = bindViceGovernor(convertView);
					}
					
				}else if(isPrimaryResult && !resultSummary.getLabel().equals("") && electionTypeName.equals(context.getResources().getString(R.string.tipo_eleccion_gobernador))){
					// resultados primarios gobernador
					// party results
					
					useCircles = true;
					showFormulas = true;
					showPersonIcons = false;
					showPersonNumber = false;
					
					// hide parent, nothing left
					convertView.findViewById(R.id.listSpecialContent).setVisibility(View.GONE);
					
				}else if(!isPrimaryResult && electionTypeName.equals(context.getResources().getString(R.string.tipo_eleccion_gobernador))){
					// resultados generales Gobernador
					
					useCircles = true;
					showFormulas = false;
					showPersonIcons = false;
					showPersonNumber = false;
					
					// hide parent, nothing left
					convertView.findViewById(R.id.listSpecialContent).setVisibility(View.GONE);
					
				}else if(isPrimaryResult && resultSummary.getLabel().equals("") && (electionTypeName.equals(context.getResources().getString(R.string.tipo_eleccion_senador_nacional)) 
						|| (electionTypeName.equals(context.getResources().getString(R.string.tipo_eleccion_diputado_nacional))))){
					// Resultados primarios dep y sen Nacional
					// summary
					
					useCircles = true;
					showFormulas = false;
					
								
					// The big seat graphic and the person flags depend on the first group having
					// seats.
					if(((ResultGroup)groups.get(0)).getSeats() == 0){
						// hide parent, nothing left
						convertView.findViewById(R.id.listSpecialContent).setVisibility(View.GONE);
						showPersonNumber = false;
						showPersonIcons = false;
					}else{
						
						convertView = bindBigGraphic(convertView);
						showPersonNumber = true;
						showPersonIcons = true;
					}
					
				}else if(isPrimaryResult && !resultSummary.getLabel().equals("") && (electionTypeName.equals(context.getResources().getString(R.string.tipo_eleccion_senador_nacional)) 
						|| (electionTypeName.equals(context.getResources().getString(R.string.tipo_eleccion_diputado_nacional))))){
					// Resultados primarios dep y sen Nacional
					
					useCircles = true;
					showFormulas = false;
					showPersonIcons = false;
					showPersonNumber = false;
					
					// hide parent, nothing left
					convertView.findViewById(R.id.listSpecialContent).setVisibility(View.GONE);
					
				}else if(isPrimaryResult && resultSummary.getLabel().equals("") && (electionTypeName.equals(context.getResources().getString(R.string.tipo_eleccion_senador_provincial)) 
						|| (electionTypeName.equals(context.getResources().getString(R.string.tipo_eleccion_diputado_provincial))))){
					
					// resultados primarios dep y sen provincial 
					// summary
					
					if(resultSummary.getCode()==20 && electionKind==6){
						// Formulas are shown only for summary code 20 together with election kind
						// 6.
						showFormulas = true;
					}else{
						showFormulas = false;
					}
					
					
					useCircles = true;
					showPersonIcons = true;
					showPersonNumber = true;
					
					// Unlike the labelled branch below, the person flags stay true even when the
					// first group has no seats and the graphic is skipped; the later seat checks
					// may still clear them.
					if(((ResultGroup)groups.get(0)).getSeats() == 0){
						convertView.findViewById(R.id.listSpecialContent).setVisibility(View.GONE);
					}else{
						convertView = bindSmallGraphic(convertView);
					}
					
				}else if(isPrimaryResult && !resultSummary.getLabel().equals("") && (electionTypeName.equals(context.getResources().getString(R.string.tipo_eleccion_senador_provincial)) 
						|| (electionTypeName.equals(context.getResources().getString(R.string.tipo_eleccion_diputado_provincial))))){
					
					// resultados primarios dep y sen provincial / para distrito
					// PARTY RESULTS
					
					useCircles = true;
					
					if(resultSummary.getCode()==20 && electionKind==6){
						showFormulas = true;
					}else{
						showFormulas = false;
					}
					
					
					
					// Here, a first group without seats clears the person flags as well as hiding
					// the area.
					if(((ResultGroup)groups.get(0)).getSeats() > 0){
						showPersonIcons = true;
						showPersonNumber = true;
						
						// display images in each group rather parties
						convertView = bindSmallGraphic(convertView);
					}else{
						showPersonIcons = false;
						showPersonNumber = false;
						
						// hide parent, nothing left
						convertView.findViewById(R.id.listSpecialContent).setVisibility(View.GONE);
					}
				}
				}else{
					// hide parent, nothing left
					convertView.findViewById(R.id.listSpecialContent).setVisibility(View.GONE);
				}
			    
			    // These lookups run for every header and overwrite the shared fields, so the
			    // fields always point at the latest bound header.
			    totalMessageLayout = (LinearLayout) convertView.findViewById(R.id.layoutTotalMessage);
			    candidatesLayout = (RelativeLayout) convertView.findViewById(R.id.layoutCandidates);
			    
			    candidatesTitleView = (TextView) candidatesLayout.findViewById(R.id.textViewCandidates);
			    totalCandidatesView = (TextView) candidatesLayout.findViewById(R.id.totalCandidates);
			    totalMessageView = (TextView) totalMessageLayout.findViewById(R.id.textViewMessageTotal);
			    
			    // If the current results cannot be read, for example when they are null, the section code
			    // stays 0 and only the other clauses of the totals condition apply.
			    int sectionCode = 0;
			    try{
			    	sectionCode = AppState.currentResults.getSectionCode();
			    }catch(Exception e){
			    	
			    }
			    			    
			    // totals header and footer are hidden for election kinds 1 and 4, and for 8 unless summary code is 99
			    if(electionKind != 1 && 
			    		electionKind != 4 &&
			    		(electionKind != 8 || resultSummary.getCode() == 99) &&
						(electionKind != 8 || resultSummary.getCode() == 99) &&
			    		(resultSummary.getLabel().equals("") ||  AppState.currentResults == null ||  (sectionCode > 0 && (electionKind==5 || electionKind==6))) ){
			    	
			    	// only show for top level group, otherwise no label visible
					if(groupPosition == 0){
						// Beyond the kind checks, the label must be empty, the current results
						// missing, or sectionCode positive with kind 5 or 6: kind 5 with a
						// non-empty label and sectionCode 0 hides both blocks. The texts come from
						// AppState.translations under the "es" key.
						candidatesTitleView.setTypeface(AppUtils.loadLightFont(context));
					    candidatesTitleView.setText(AppState.translations.translate("es", "result_resumen_header"));
						candidatesLayout.setVisibility(View.VISIBLE);
						
						totalCandidatesView.setTypeface(AppUtils.loadBoldFont(context));
						
					}else{
						candidatesLayout.setVisibility(View.GONE);
					}

                    if(groupPosition == 0){
						// show layout with proper translation
					    totalMessageLayout.setVisibility(View.VISIBLE);
					    totalMessageView.setTypeface(AppUtils.loadLightFont(context));
				        totalMessageView.setText(AppState.translations.translate("es", "result_resumen_footer"));
					
				    }else{
				    	totalMessageLayout.setVisibility(View.GONE);
				    }
					
				    
			    }else{
			    	// A header that fails the condition hides both blocks, so a recycled view does
			    	// not keep totals from an earlier binding.
			    	candidatesLayout.setVisibility(View.GONE);
			    	totalMessageLayout.setVisibility(View.GONE);
			    }
		    
		        
	          // A results status of 0, 1 or 2 hides person icons and numbers for every group,
	          // whatever the election branch chose.
	          if(pollStatus.getResultsStatus() == 1 || pollStatus.getResultsStatus() == 0 || pollStatus.getResultsStatus() == 2){
	        	  
	        	  showPersonIcons = false;
	        	  showPersonNumber = false;
	        	  
	          }
	          	        
	          // hide persons when the first two groups have no persons
	          if(((ResultGroup)groups.get(0)).getSeats() == 0 && ((ResultGroup)groups.get(1)).getSeats() == 0){
		          
	        	  // This check runs for every group but reads the first two groups, not the
	        	  // current one.
	        	  showPersonIcons = false;
	        	  showPersonNumber = false;
		      }
	  
	          // With keepHidden set, only group 0 shows person icons and numbers; later groups
	          // fall through to the INVISIBLE branches below.
	          if(keepHidden && groupPosition != 0 ){
	        	  
	        	  showPersonIcons = false;
	        	  showPersonNumber = false;
	          }
	          
	          
	        } // closes try
	        catch (Exception e) {
	        	
	        	e.printStackTrace();
	        } 
	
		// A results status of 4 hides only the person number and keeps the icons.
		if(pollStatus.getResultsStatus() == 4){
	          showPersonNumber = false;
	        }
		
		// Checks after the try block run even when it failed, so a first group without seats
		// always hides the person number.
		if(((ResultGroup)groups.get(0)).getSeats() == 0){
		    showPersonNumber = false;
		}	          
    
		
		// The bound group is also stored as the view's tag, and currentGroup drives the rest of
		// this method.
		currentGroup = (ResultGroup)groups.get(groupPosition);
	    convertView.setTag(currentGroup);
	
	    RelativeLayout personNumberLayout = (RelativeLayout)convertView.findViewById(R.id.buttonPersonNumberLayout);
	    
	    // INVISIBLE keeps the number's space, so the row stays aligned with group 0, which shows
	    // it; GONE removes the space entirely.
	    if(showPersonNumber){
	    	personNumberLayout.setVisibility(View.VISIBLE);
	    }else if(keepHidden){
	    	personNumberLayout.setVisibility(View.INVISIBLE);
	    }else{
	    	personNumberLayout.setVisibility(View.GONE);
	    }
	    
	  //show avatar image
	    if(showPersonIcons){
	    	RelativeLayout relativeLayoutPerson = (RelativeLayout)convertView.findViewById(R.id.layoutPerson);
	    	relativeLayoutPerson.setVisibility(View.VISIBLE);
	    	
	    	ImageView personImage = (ImageView)convertView.findViewById(R.id.personImage);       
	        	 try{
	        		// set color for icon
	        		personImage.setColorFilter(Color.parseColor("#" + currentGroup.getColor()));
				}catch(Exception e){
					//set black icon
					personImage.setColorFilter(Color.parseColor("#FF000000"));
				}
	        	 
	        personImage.setVisibility(View.VISIBLE);
	       	
	    }else{
	    	
	    	RelativeLayout relativeLayoutPerson = (RelativeLayout)convertView.findViewById(R.id.layoutPerson);
	    	if(keepHidden){
	    		relativeLayoutPerson.setVisibility(View.INVISIBLE);
	    	}else{
	    		relativeLayoutPerson.setVisibility(View.GONE);
	    	}
	    }
		
			if(useCircles){
				
				View colorViewCircle = (View) convertView.findViewById(R.id.circlePoint);
				colorViewCircle.setVisibility(View.VISIBLE);
				
				// mutate() gives this view its own drawable state, so tinting one circle does not
				// recolor other views sharing the same background resource.
				final GradientDrawable drawable = (GradientDrawable) colorViewCircle.getBackground().mutate();
				
				try{
					// set color for icon
					drawable.setColor(Color.parseColor("#" + currentGroup.getColor()));
				}catch(Exception e){
					drawable.setColor(Color.parseColor("#FF000000"));
				}
				
				View squareTypeView = (View) convertView.findViewById(R.id.squarePoint);
				squareTypeView.setVisibility(View.GONE);
			}else{
				
				View colorViewCircle = (View) convertView.findViewById(R.id.circlePoint);
				colorViewCircle.setVisibility(View.GONE);
				
				View colorViewSquare = (View) convertView.findViewById(R.id.squarePoint);
				colorViewSquare.setVisibility(View.VISIBLE);
				
				final GradientDrawable drawable = (GradientDrawable) colorViewSquare.getBackground();
				try{
					drawable.setColor(Color.parseColor("#" + currentGroup.getColor()));
				}catch(Exception e){
					//set black
					drawable.setColor(Color.parseColor("#FF000000"));
				}
				
			}
	        
	        TextView gListName = (TextView) convertView.findViewById(R.id.textViewListName);
	        gListName.setTypeface(AppUtils.loadRegularFont(context));
	        gListName.setText(currentGroup.getName());
	        TextView gListParty = (TextView) convertView.findViewById(R.id.textViewListPercentage);
	        gListParty.setTypeface(AppUtils.loadLightFont(context));
	        gListParty.setTypeface(AppUtils.loadRegularFont(context), Typeface.BOLD);
	
	    	TextView gListPeople = (TextView) convertView.findViewById(R.id.textViewListTotal);
	    	TextView gListPersonNumber = (TextView) convertView.findViewById(R.id.textPersonNumber);
	    	View colorBar = convertView.findViewById(R.id.colorBar);
	    
				// Status 3 and up shows the group's percentage, total and seats, plus the
				// election's candidate count in the totals view of the latest bound header. A
				// failure while reading the totals is printed and leaves that text unchanged.
				if(pollStatus !=null && pollStatus.getResultsStatus()>=3){
		    		gListParty.setText(formatPercentage(((ResultGroup)groups.get(groupPosition)).getPercentage2()) + "%");
		    		gListPeople.setText(numberFormat.format(((ResultGroup)groups.get(groupPosition)).getTotal()));	    		
		    		gListPersonNumber.setText(Integer.toString(((ResultGroup)groups.get(groupPosition)).getSeats()));
		    		
		    		// show proper total - number of candidates
			    		try{			    			
							totalCandidatesView.setText(numberFormat.format(electionTotals.getCandidateCount()));
			    		}catch (Exception e) {
							e.printStackTrace();
						}
		    		
				}else if(pollStatus !=null && pollStatus.getResultsStatus()==2){
					gListParty.setText("0%");
		    		gListPeople.setText("0");
		    		gListPersonNumber.setText("0");		    		
		    		gListPersonNumber.setText("0");
		    		// Status 2 shows zeros and hides the special content, undoing any chart drawn
		    		// earlier in this call for group 0.
		    		convertView.findViewById(R.id.listSpecialContent).setVisibility(View.GONE);
		    		
		    		// always shows at least "0" (no results for message)
		    		totalCandidatesView.setText("0");
				}else{
					
					// Any other status shows dashes, keeps only the percentage visible and hides
					// the chart area.
					gListParty.setText("-%");
		    		gListPeople.setText("-");
		    		gListPersonNumber.setText("");
		    		
		    		gListParty.setVisibility(View.VISIBLE);
		    		gListPeople.setVisibility(View.GONE);		    		
		    		gListPersonNumber.setVisibility(View.GONE);
		    		
		        	convertView.findViewById(R.id.listSpecialContent).setVisibility(View.GONE);
		        	
		    		totalCandidatesView.setText("-");
				}
	       
	        // pick proper button and declare if needed (first time)
	        ImageView imageViewFormulas = (ImageView) convertView.findViewById(R.id.buttonShowFormulas);
	        RelativeLayout relativeLayoutFormula = (RelativeLayout)convertView.findViewById(R.id.layoutShowFormulas);
	        // Only the first arrow seen at each position is kept; onGroupExpanded uses it to reset
	        // the image.
	        if(arrowButtons[groupPosition] == null){
	        	   arrowButtons[groupPosition] = imageViewFormulas;   
	        }
	        
	        // The formulas button area follows showFormulas as set when group 0 was last bound.
	        if(showFormulas){
	        	relativeLayoutFormula.setVisibility(View.VISIBLE);
	        }else{
	        	relativeLayoutFormula.setVisibility(View.GONE);
	        }
	        	
	        // wire the arrow only if the group has named content
	        if(currentGroup.getItems().size()>0 && currentGroup.getItems().get(0)!=null && ((ResultBase)currentGroup.getItems().get(0)).getName() != null && !((ResultBase)currentGroup.getItems().get(0)).getName().equals("")){
	           
	        	// A group whose first item has a non-empty name gets its arrow wired to an
	        	// ExpandToggleListener for its position. When formulas are shown, the whole
	        	// content area also forwards taps to that arrow through ImageClickForwarder.
	        	imageViewFormulas.setOnClickListener(new ExpandToggleListener(this, groupPosition));
		        
		        // wire header
		        if(showFormulas){
		        	convertView.findViewById(R.id.layoutContent).setOnClickListener(new ImageClickForwarder(this, imageViewFormulas));
		        }
		        
	        }else{
	        	
	        	// report as "no children"
	        	if(showFormulas){
	        		// always visible
	        		imageViewFormulas.setVisibility(View.VISIBLE);
	        	}
	     
	        	// Groups without a named first item get a ChildlessClickListener on the arrow and
	        	// a HeaderClickListener on the whole row instead.
	        	imageViewFormulas.setOnClickListener(new ChildlessClickListener(this));
		        convertView.setOnClickListener(new HeaderClickListener(this));
	        }
	        
	        
	        // assign image depending expanded state
	        if(groupPosition==expandedGroup){
	    		// The arrow points up only for the group this adapter recorded as expanded.
	    		imageViewFormulas.setImageResource(R.drawable.arrow_up);
			}else{
				imageViewFormulas.setImageResource(R.drawable.arrow_down);
			}
			
	        // When AppState recorded this group as expanded for the same summary code and election
	        // type, but this adapter has not expanded it, the arrow is clicked in code so its
	        // listener runs as if tapped. Once expandedGroup equals this position, the condition
	        // stops firing.
	        if(groupPosition!=expandedGroup && AppState.expandedGroup==groupPosition && AppState.selectedCode==resultSummary.getCode() && AppState.selectedElectionType.equals(electionTypeName)){
	        	// simulate human action (pick attached button and simulate click)
	        	imageViewFormulas.performClick();

	        }	
        
    }
        
        return convertView;

    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they do not stay with an item when the data changes.
        return false;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
    /**
     * Expanding a different group collapses the previous one through the list view and resets its
     * arrow; then the new position is recorded and the list scrolls to it. When nothing was
     * expanded, expandedGroup is -1 and the arrow reset is skipped.
     */
    @Override
    public void onGroupExpanded(int groupPosition) {        
    	// If working with another group, minimize selected group    	
    	if(groupPosition != this.expandedGroup){
    		listView.collapseGroup(this.expandedGroup);
    		
    		if(this.expandedGroup >= 0){
    			this.arrowButtons[this.expandedGroup].setImageResource(R.drawable.arrow_down);
    		}
    	}
    	super.onGroupExpanded(groupPosition);
    	// Recorded after the super call so the next getGroupView pass picks the up arrow for this
    	// group.
    	this.expandedGroup = groupPosition;
    	
    	// Passes the group position to setSelection to bring that part of the list into view.
    	listView.setSelection(groupPosition);
    }
	
}
