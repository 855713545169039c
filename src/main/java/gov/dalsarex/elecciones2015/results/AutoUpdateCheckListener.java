/*
 * Reacts to the auto-update switch in ConfigFragment changing state. Turning it on sends a tracker
 * event, schedules the update alarm with the interval from the fragment's version info and saves
 * "autoupdate" as true. Turning it off sends the event, cancels the alarm and saves false.
 */
package gov.dalsarex.elecciones2015.results;

import android.util.Log;
import android.widget.CompoundButton;

import gov.dalsarex.elecciones2015.activity.MainActivity;

class AutoUpdateCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final ConfigFragment fragment;

    AutoUpdateCheckListener(ConfigFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        // Reads the switch itself rather than the flag argument, so the branch follows the
        // switch's current checked state.
        if (fragment.autoUpdateSwitch.isChecked())
        {
            MainActivity.sendTrackerEvent("CONFIG", "AUTOUPDATE", "ON", fragment.versionInfo, fragment.tracker);
            Log.v("", "Enable switch");
            // With no alarm receiver, neither the alarm nor the saved preference changes; only the
            // tracker event is sent.
            if (fragment.alarmReceiver != null)
            {
                fragment.alarmReceiver.scheduleAlarm(fragment.context, fragment.versionInfo.getUpdateInterval(), true);
                android.content.SharedPreferences.Editor editor = fragment.prefs.edit();
                editor.putBoolean("autoupdate", true);
                editor.commit();
            }
        } else
        {
            MainActivity.sendTrackerEvent("CONFIG", "AUTOUPDATE", "OFF", fragment.versionInfo, fragment.tracker);
            Log.v("", "Disaable switch");
            if (fragment.alarmReceiver != null)
            {
                fragment.alarmReceiver.cancelAlarm();
                android.content.SharedPreferences.Editor editor = fragment.prefs.edit();
                editor.putBoolean("autoupdate", false);
                editor.commit();
                return;
            }
        }
    }
}
