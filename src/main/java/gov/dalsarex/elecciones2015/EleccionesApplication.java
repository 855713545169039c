/*
 * Startup work for the application. It loads the file config and, when the config enables it,
 * fills the static analytics and defaultTracker fields. It then records in AppState whether a
 * network is active and creates the shared StringsLoader. Each step has its own try block, so a
 * failure is printed and the later steps still run. getTracker separately caches one object per
 * TrackerId.
 */
package gov.dalsarex.elecciones2015;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.android.gms.b.i;

import gov.dalsarex.elecciones2015.loader.FileConfigLoader;
import gov.dalsarex.elecciones2015.loader.StringsLoader;
import gov.dalsarex.elecciones2015.model.ResultData;
import gov.dalsarex.elecciones2015.util.AppState;

import java.util.HashMap;

public class EleccionesApplication extends Application{

	public static com.google.android.gms.b.a_2 analytics;
	public static i defaultTracker;
	ResultData settings;
	
	HashMap trackers = new HashMap();
	
	/**
	 * Synchronized so that two callers asking for the same TrackerId cannot both create one. Only
	 * the first trackingCode given for an id is used; later codes for that id are ignored.
	 */
	public synchronized i getTracker(TrackerId trackerId, String trackingCode){
		
		if(!trackers.containsKey(trackerId)){
			com.google.android.gms.b.a_2 analyticsInstance = com.google.android.gms.b.a_2.a(this);
			i t = analyticsInstance.a(trackingCode);
			t.a(false);
			trackers.put(trackerId, t);
		    
		}
		return (i) trackers.get(trackerId);
	}
	
	@Override
	public void onCreate(){

	//try to load settings
	
		try {
			FileConfigLoader loader = new FileConfigLoader(this);
			settings = loader.loadConfig();
		
			// Analytics is only set up when the loaded settings report an analytics flag of 1; otherwise
			// analytics and defaultTracker stay null.
			if(settings.getAnalyticsFlag() == 1){
				
		    	  analytics = com.google.android.gms.b.a_2.a(this);
		    	  analytics.a(1800);
		    	  defaultTracker = analytics.a(settings.getAnalyticsKey());
		    	  defaultTracker.a(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try{
			// Connectivity is sampled once at startup; nothing here updates hasConnection
			// afterwards.
			ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

			if (cm.getActiveNetworkInfo() == null)
			{
				// There are no active networks.
				AppState.hasConnection = false; 
				
			}
			else
			{
				// We have a network connection
				AppState.hasConnection = true; 
			}
		}catch(Exception ee){
			ee.printStackTrace();
		}
		
		
		try{
			AppState.translations = new StringsLoader(this);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
	}
	
	
}
