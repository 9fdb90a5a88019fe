// Stand-in for Google Analytics' HitBuilders (issue 3). AppViewBuilder only builds the map of a
// screen-view hit for Tracker.send, which logs it; there are no other hit types or fields.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class AppViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("hitType", "screenview");
            return hit;
        }
    }
}
