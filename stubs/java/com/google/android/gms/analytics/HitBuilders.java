/*
 * Screen-view hits build an immutable one-entry map here, whereas the SDK's builder returns a
 * modifiable map.
 */
package com.google.android.gms.analytics;

import java.util.Collections;
import java.util.Map;

/** Stand-in for Google Analytics' hit builders. */
public class HitBuilders {
    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            return Collections.singletonMap("&t", "screenview");
        }
    }
}
