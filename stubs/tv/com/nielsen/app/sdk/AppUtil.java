// Stand-in for the Nielsen App SDK's utility object: the Nielsen id of this install (random, made once a process),
// the headers its requests carry, and the SDK's value helpers.
package com.nielsen.app.sdk;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

public class AppUtil {
    private final String nielsenId = UUID.randomUUID().toString().replace("-", "");

    public String getNielsenId() {
        return nielsenId;
    }

    public Map<String, String> requestHeaders() {
        return Collections.singletonMap("User-Agent", "NielsenAppSdk (" + nielsenId + ")");
    }

    /** "true"/"false" in any case, else the default. */
    public static boolean parseBoolean(String value, boolean defaultValue) {
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        return "false".equalsIgnoreCase(value) ? false : defaultValue;
    }

    /** The current time in seconds. */
    public static long currentTime() {
        return System.currentTimeMillis() / 1000L;
    }
}
