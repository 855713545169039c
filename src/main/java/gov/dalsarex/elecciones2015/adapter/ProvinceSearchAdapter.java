/*
 * List adapter for LabelPair rows. Each row shows the item's subtitle in the regular font and gets
 * a DistrictClickListener for its position. getView and getCount both read the items field rather
 * than ArrayAdapter's internal list, so replacing items changes both the row count and the rows
 * drawn.
 */
package gov.dalsarex.elecciones2015.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.loader.FileConfigLoader;
import gov.dalsarex.elecciones2015.model.LabelPair;
import gov.dalsarex.elecciones2015.model.ResultData;
import gov.dalsarex.elecciones2015.util.AppUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ProvinceSearchAdapter extends ArrayAdapter {

    List items;
    List filteredItems;
    LabelPair currentItem;
  
    Context context;
    Activity activity;
    
    ResultData settings;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    
    com.google.android.gms.b.i tracker = null;
    
    /**
     * Each construction loads the file config again and opens the private ELECCIONESAR_PREFS
     * preferences with an editor ready for writes.
     */
    public ProvinceSearchAdapter(Context context, List data, Activity activity, com.google.android.gms.b.i tracker) {
    	
        super(context, R.layout.provincesearchitem, data);
        
        this.context = context;
        this.activity = activity;
        items = data;
        
        FileConfigLoader configLoader = new FileConfigLoader(context);
        settings = configLoader.loadConfig();
        
        preferences = context.getSharedPreferences("ELECCIONESAR_PREFS", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        
        this.tracker = tracker;
         
    }




    /**
     * Adds a new row to the ListView.
     * @param object item to be added
     */
    public void addItem(final LabelPair object) {

        super.add(object);
    }


    /**
     * Items added through the raw add must be LabelPair; any other type fails the cast with
     * ClassCastException.
     */
    public void add(Object object){
    	addItem((LabelPair)object);
    	
    }
    
    /**
     * Adds elements one at a time through addItem, so every element must also be a LabelPair.
     */
    public void addAll(Collection c){
    	Iterator iter = c.iterator();
    	while(iter.hasNext()){
    		LabelPair item = (LabelPair)iter.next();
    		addItem(item);
    	}
    }

    

    /**
     * This is called each time the list is repainted, set up view components here
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

    	  View view = convertView;
    	
    	  if (view == null) {
    		  LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		  view = inflater.inflate(R.layout.provincesearchitem, parent, false);
    	  }
    	 
    	  // currentItem is overwritten on each bind, so outside getView it holds the last row
    	  // drawn, not a selected row.
    	  currentItem = (LabelPair) items.get(position);
    	
    	  view.setTag(currentItem);
    	  
    	  TextView districtNameView = 
    			  (TextView)view.findViewById(R.id.textViewDistrictName);
    	
    	  
    			  districtNameView.setTypeface(AppUtils.loadRegularFont(context));
		
		  
		  districtNameView.setText(currentItem.getSubtitle());
    	
    	  
    			  
    	  // A new listener is created per bind because recycled views move to other positions.
    	  view.setOnClickListener(new DistrictClickListener(this, position));


    	  return view;
    }
    
    public Filter getFilter(){
    	return new DistrictFilter(this);
    }
    
    @Override
    public int getCount(){
    	
    	return items.size();
    }
    
 
    
}
