// Stand-in for the Google Play services analytics entry point, which no registry serves: it
// hands out trackers that send nothing.
package com.google.android.gms.b;

import android.content.Context;

public class a_2 {

    public static a_2 a(Context context) {
        return new a_2();
    }

    public void a(int dispatchPeriodSeconds) {
    }

    public i a(String trackingId) {
        return new i();
    }
}
