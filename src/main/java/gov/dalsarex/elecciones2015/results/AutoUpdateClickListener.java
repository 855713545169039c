/*
 * Does the same work as the checked-change listener, but on a click. The checked state is read
 * from the clicked view, sent to the tracker, and turned into scheduling or cancelling the update
 * alarm plus the stored "autoupdate" preference.
 */
package gov.dalsarex.elecciones2015.results;

import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;

import gov.dalsarex.elecciones2015.activity.MainActivity;

class AutoUpdateClickListener implements android.view.View.OnClickListener {
    final ConfigFragment fragment;

    AutoUpdateClickListener(ConfigFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(View view)
    {
        // The clicked view must be a SwitchCompat; any other view makes this cast fail.
        if (((SwitchCompat)view).isChecked())
        {
            MainActivity.sendTrackerEvent("CONFIG", "AUTOUPDATE", "ON", fragment.versionInfo, fragment.tracker);
            Log.v("", "Enable switch");
            // The preference is written only inside this check, so without an alarm receiver the
            // stored flag keeps its old value.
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
