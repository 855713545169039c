// Stand-in for the Google Play services analytics event builder, which no registry serves.
package com.google.android.gms.b;

import java.util.HashMap;
import java.util.Map;

public class e {

    private final Map<String, String> hit = new HashMap<String, String>();

    public e a(String category) {
        hit.put("category", category);
        return this;
    }

    public e b(String action) {
        hit.put("action", action);
        return this;
    }

    public e c(String label) {
        hit.put("label", label);
        return this;
    }

    public Map<String, String> a() {
        return hit;
    }
}
