// Stand-in for the Nielsen App SDK's config dictionary: string values by key (from the SDK config first),
// and URL templates whose {{key}} parts it fills from them.
package com.nielsen.app.sdk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONObject;

public class AppDictionary {
    public final NielsenCore core;
    public final Map<String, String> storage = new HashMap<>();

    AppDictionary(NielsenCore core, JSONObject config) {
        this.core = core;
        for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
            String key = keys.next();
            storage.put(key, config.optString(key));
        }
    }

    public synchronized String getString(String key) {
        return storage.get(key);
    }

    public synchronized long getLong(long defaultValue, String key) {
        try {
            return Long.parseLong(storage.get(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public synchronized void put(String key, String value) {
        storage.put(key, value);
    }

    public synchronized String expandUrl(String url) {
        String expanded = url;
        for (Map.Entry<String, String> entry : storage.entrySet()) {
            expanded = expanded.replace("{{" + entry.getKey() + "}}", entry.getValue() == null ? "" : entry.getValue());
        }
        return expanded;
    }
}
