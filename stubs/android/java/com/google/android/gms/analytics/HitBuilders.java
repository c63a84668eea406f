// Stand-in for Google Analytics' HitBuilders: builds the parameter map of a screen-view hit.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class HitBuilders {

    public static class AppViewBuilder {

        public Map<String, String> build() {
            Map<String, String> params = new HashMap<>();
            params.put("&t", "screenview");
            return params;
        }
    }

    private HitBuilders() {
    }
}
