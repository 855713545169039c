/*
 * Relays network-change broadcasts to whichever screens exist at that moment. It fetches the
 * splash, graph and main activity instances through their static accessors, asks the first two to
 * recheck Wi-Fi and tells the main one to reload its results section.
 */
package gov.dalsarex.elecciones2015.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import gov.dalsarex.elecciones2015.activity.GraphActivity;
import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.activity.SplashActivity;

public class NetworkChangeReceiver extends BroadcastReceiver {
	
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
	    SplashActivity splashActivity = null;
	    // Each activity sits in its own try block, so an exception from one does not stop the
	    // later ones from updating, and a null instance is skipped.
	    try {
	        splashActivity = SplashActivity.getInstance();
			if (splashActivity != null) {
				splashActivity.refreshWifiCheck();
			}
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }

	    GraphActivity graphActivity = null;
		try {
			graphActivity = GraphActivity.getInstance();
			if (graphActivity != null) {
				graphActivity.refreshWifiCheck();
			}
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
		
		MainActivity mainActivity = null;
		try {
			mainActivity = MainActivity.getCurrentInstance();
			if (mainActivity != null) {
				mainActivity.reloadResultsSection();
			}
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
		
	}
}
