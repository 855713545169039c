// Stand-in for the Google Play services analytics screen-view builder, which no registry serves.
package com.google.android.gms.b;

import java.util.HashMap;
import java.util.Map;

public class g {

    public Map<String, String> a() {
        return new HashMap<String, String>();
    }
}
