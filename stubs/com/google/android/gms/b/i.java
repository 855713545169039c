// Stand-in for the Google Play services analytics tracker, which no registry serves: it sends
// nothing.
package com.google.android.gms.b;

import java.util.Map;

public class i {

    public void a(boolean enabled) {
    }

    public void a(String screenName) {
    }

    public void a(Map<String, String> hit) {
    }
}
