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
	    SplashActivity instance1 = null;
	    try {
	        instance1 = SplashActivity.getInstance();
			if (instance1 != null) {
				instance1.refreshWifiCheck();
			}
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }

	    GraphActivity instance2 = null;
		try {
			instance2 = GraphActivity.getInstance();
			if (instance2 != null) {
				instance2.refreshWifiCheck();
			}
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
		
		MainActivity instance3 = null;
		try {
			instance3 = MainActivity.getCurrentInstance();
			if (instance3 != null) {
				instance3.reloadResultsSection();
			}
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
		
	}
}
