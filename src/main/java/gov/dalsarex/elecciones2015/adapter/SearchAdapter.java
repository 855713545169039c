/*
 * List adapter for ElectionSummary search results, with a ViewHolder per row. Each row shows the
 * item's name. Rows whose section code is not 999 also show the item's label under a grey name,
 * while 999 rows show only a larger blue name. Text size depends on orientation and on whether the
 * screen size class is large or xlarge. Filtering goes through SearchFilter, which replaces items,
 * and row clicks go through SearchItemClickListener, which passes searchMode on.
 */
package gov.dalsarex.elecciones2015.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.entity.ElectionSummary;
import gov.dalsarex.elecciones2015.loader.FileConfigLoader;
import gov.dalsarex.elecciones2015.model.ResultData;
import gov.dalsarex.elecciones2015.util.AppUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SearchAdapter extends ArrayAdapter{

    LayoutInflater inflater;

    /**
     * items is what getView and getCount read; SearchFilter swaps it for each filtered result
     * list.
     */
    List items;
    /**
     * Starts null; SearchFilter fills it with the original items on first use and filters from it
     * afterwards, so widening the query can bring rows back.
     */
    List filteredItems;
    Context context;
    Activity activity;
    ElectionSummary currentItem;
    
    /**
     * Screen selector handed to MainActivity.selectScreen when a row is clicked.
     */
    int searchMode = 0;
    
    ResultData settings;
    FileConfigLoader configLoader;
    Configuration configuration;
    
  
    public SearchAdapter(Context context, List data, Activity activity, int searchMode) {
        super(context, R.layout.searchitem, data);
        
        this.context = context;
        this.activity = activity;
        items = data;
        this.searchMode = searchMode;
        
        configLoader = new FileConfigLoader(context);
        settings = configLoader.loadConfig();
        configuration = context.getResources().getConfiguration();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Adds a new row to the ListView.
     * @param object item to be added
     */
    public void addItem(final ElectionSummary object) {

        super.add(object);
    }


    /**
     * The raw add casts to ElectionSummary, so other element types fail with ClassCastException;
     * addAll goes through the same path for each element.
     */
    public void add(Object object){
    	addItem((ElectionSummary)object);
    	
    }
    
    public void addAll(Collection c){
    	Iterator iter = c.iterator();
    	while(iter.hasNext()){
    		ElectionSummary item = (ElectionSummary)iter.next();
    		addItem(item);
    	}
    }
    
    /**
     * This is called each time the list is repainted, set up view components here
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
    	
    	  // Lookups and fonts are done only when a row view is first inflated; reused views bring
    	  // their holder back through the tag.
    	  if (convertView == null) {
    		 
    		  // Inflated without a parent, so the row root's layout parameters are not applied
    		  // against the list.
    		  convertView = inflater.inflate(R.layout.searchitem, null);
    	 
    		  holder = new ViewHolder(this);
    		  holder.ambitNameView = ((TextView) convertView.findViewById(R.id.textViewAmbitName));
    		  
    		  holder.ambitNameView.setTypeface(AppUtils.loadRegularFont(context), Typeface.BOLD);
    		  holder.ambitNameAloneView = ((TextView) convertView.findViewById(R.id.textViewAmbitNameAlone));
    		  
    		  holder.ambitNameAloneView.setTypeface(AppUtils.loadRegularFont(context), Typeface.BOLD);
    		  holder.districtNameView =  ((TextView) convertView.findViewById(R.id.textViewDistrictName));
    		
    		  holder.districtNameView.setTypeface(AppUtils.loadRegularFont(context));
    		  
    		  convertView.setTag(holder);
    	  } else {
    		  // view already defined, retrieve view holder
    		  holder = (ViewHolder) convertView.getTag();
    	  }
    	 
    	  currentItem = (ElectionSummary) items.get(position);

    	  // Both name views get the name; the section-code branch below decides which one is
    	  // visible.
    	  holder.ambitNameView.setText(currentItem.getName());
    	  holder.ambitNameAloneView.setText(currentItem.getName());
    	  
    	  // A section code of 999 marks a row drawn as a single highlighted name with no label; any
    	  // other section code shows name plus label.
    	  if(currentItem.getSectionCode() != 999){
    		  int size = 0;
    		  String label = currentItem.getLabel();
    		  holder.districtNameView.setText(label);
        	  holder.districtNameView.setVisibility(View.VISIBLE);
        	  // GONE removes the single-name view from the layout entirely in label rows.
        	  holder.ambitNameAloneView.setVisibility(View.GONE);
        	  holder.ambitNameView.setVisibility(View.VISIBLE);
        	  holder.ambitNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        	  holder.ambitNameView.setTextColor(Color.parseColor("#6e6e6e"));
        	  
        	  // Orientation comes from the configuration captured in the constructor, and the
        	  // screen size from a fresh getConfiguration call. For example, a label row on a
        	  // large or xlarge screen gets 17sp and on any other size 12sp, in either
        	  // orientation.
        	  if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
      			// In portrait
        		  if(((context.getResources().getConfiguration().screenLayout & 
        		            Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)){
        			  size = 17;
        		  }else if((context.getResources().getConfiguration().screenLayout & 
        		            Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
        			  size = 17;
        		  }else{
        			  size = 12; 
        		  }
      		}
      		  else if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
      			// In landscape
      			if(((context.getResources().getConfiguration().screenLayout & 
      		            Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)){
      				size = 17;
      			}else if((context.getResources().getConfiguration().screenLayout & 
      		            Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
      				size = 17;
      			}else{
      				size = 12; 
      			}
      		}
        	  
        	  // These calls replace the 12sp set earlier. If orientation is neither portrait nor
        	  // landscape, size stays 0 and 0sp is applied.
        	  holder.ambitNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        	  holder.ambitNameAloneView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        	  
    	  }else{
    		
              // INVISIBLE keeps the label's space in the layout even though its text is blanked.
              holder.districtNameView.setVisibility(View.INVISIBLE);
    		  holder.districtNameView.setText(" ");
    		  holder.ambitNameView.setVisibility(View.INVISIBLE);
    		  // Each branch colours only the view it shows, which is enough because the other name
    		  // view is hidden.
    		  holder.ambitNameAloneView.setTextColor(Color.parseColor("#1d8cca"));
    		  holder.ambitNameAloneView.setVisibility(View.VISIBLE);
    		  
    		  int size = 0;
    		  
    		  // Same choice as label rows but larger: 19sp on large or xlarge screens, 16sp
    		  // otherwise.
    		  if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
    			// In portrait
      		  
    			  if(((context.getResources().getConfiguration().screenLayout & 
      		            Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)){
    				  size = 19;
      			}else if((context.getResources().getConfiguration().screenLayout & 
      		            Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
      				size = 19;
      			}else{
      				size = 16; 
      			}

    		}
    		  else if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
    			// In landscape
    			if(((context.getResources().getConfiguration().screenLayout & 
      		            Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)){
      				size = 19;
      			}else if((context.getResources().getConfiguration().screenLayout & 
      		            Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
      				size = 19;
      			}else{
      				size = 16; 
      			}
    		}
    		  
    		  holder.ambitNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        	  holder.ambitNameAloneView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    	  
    	  }

    	  // set content listener
    	  convertView.setOnClickListener(new SearchItemClickListener(this, position));
    	

    	  return convertView;
    }
    
    /**
     * A new SearchFilter is built per call; the base list lives on the adapter in filteredItems,
     * so separate filter objects share it.
     */
    public Filter getFilter(){
    	return new SearchFilter(this);
    }
    
    @Override
    public int getCount(){
    	
    	return items.size();
    }

}
