/*
 * Drives periodic refreshes of the main results screen with AlarmManager broadcasts aimed at this
 * receiver. scheduleAlarm sets a repeating alarm before KitKat and a one-shot exact alarm from
 * KitKat on, so each onReceive must set the next one-shot alarm itself. onReceive reads the
 * interval from the file config and keeps a copy in shared preferences. When that interval
 * changes, it replaces the pending alarm instead of refreshing.
 */
package gov.dalsarex.elecciones2015.thread;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.model.ResultData;
import gov.dalsarex.elecciones2015.loader.FileConfigLoader;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {
	
	/**
	 * cancelAlarm builds its PendingIntent from this field, so the field must be set first by the
	 * Context constructor, scheduleAlarm or onReceive; the no-argument constructor leaves it null.
	 */
	private Context context;
	
	MainActivity mainActivity;
	AlarmManagerBroadcastReceiver receiver;
	
    private ResultData settings;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;


	int cachedInterval = -1;
	
	public AlarmManagerBroadcastReceiver() {
		super();
	}
	
	public AlarmManagerBroadcastReceiver(Context c) {
		super();
		this.context = c;
	}

	/**
	 * Matches the PendingIntent that scheduleAlarm creates, because the component and request code
	 * 0 are the same and extras are ignored when intents are compared, so this cancels the pending
	 * update alarm.
	 */
	public void cancelAlarm() {
	    Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
	    PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
	    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    alarmManager.cancel(sender);
	}

    @SuppressLint("NewApi")
    public void scheduleAlarm(Context c, int seconds, boolean atOnce) {
        AlarmManager alarmMgr = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(c, AlarmManagerBroadcastReceiver.class);
        intent.putExtra("onetime", Boolean.FALSE);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(c, 0, intent, 0);

        // Intervals are in seconds: 60 becomes 60000 ms. Before KitKat the alarm repeats from now
        // on its own; from KitKat on it fires once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), seconds * 1000, alarmIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (atOnce) {
                alarmMgr.setExact(AlarmManager.RTC_WAKEUP, seconds * 1000, alarmIntent);
            } else {
                // The normal path: trigger the next update the given number of seconds from the
                // current wall-clock time.
                alarmMgr.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + seconds * 1000, alarmIntent);
            }
        }

        // Keeps the caller's context so that a later cancelAlarm on this instance has one.
        context = c;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        this.context = context;
        receiver = this;
        
        // The interval shared-preferences key is "autoupdateInterval"; -1 means nothing has been
        // stored yet.
        this.prefs = context.getSharedPreferences("ELECCIONESAR_PREFS", Context.MODE_PRIVATE);
        this.prefsEditor = prefs.edit();
        
		try {
			this.settings = new FileConfigLoader(context).loadConfig();
			
			boolean newIntervalSet = false;
			int prevInterval = prefs.getInt("autoupdateInterval", -1);
			Log.v("", "Update interval saved is " + prevInterval);
	        // First run: store the configured interval and fall through to a normal refresh. For
	        // example, with nothing stored and a config of 60, 60 is saved and a refresh follows.
	        if (prevInterval == -1) {
	        	prefsEditor.putInt("autoupdateInterval", settings.getUpdateInterval());
	    		prefsEditor.commit();
	        } else if (prevInterval != settings.getUpdateInterval()) {
	        	Log.v("", "New Update interval is " + settings.getUpdateInterval());
	        	prefsEditor.putInt("autoupdateInterval", settings.getUpdateInterval());
	    		prefsEditor.commit();
	    		
	    		receiver.cancelAlarm();

	    		receiver.scheduleAlarm(context, settings.getUpdateInterval(), true);
		        newIntervalSet = true;
	        }			
		
	
	        if (!newIntervalSet) {
			
		        mainActivity = MainActivity.getCurrentInstance();
		        
		        // Refreshes only when the main activity exists and MainActivity reports no active
		        // session; in every other case it only logs.
		        if (mainActivity != null && !MainActivity.isSessionActive()) {
		        	Log.v("", "autoupdateResults");
		            mainActivity.refreshResultsSection();
		        } else {
		        	Log.v("", "instance is null");
		        }
	
		        // From KitKat on the alarm is one-shot, so the next update must be set here.
		        // Before KitKat the repeating alarm already covers it.
		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		            receiver.scheduleAlarm(context, settings.getUpdateInterval(), false);
		        }

	        }
		    
		} catch (Exception e) {
			e.printStackTrace();
		}

    }
}
