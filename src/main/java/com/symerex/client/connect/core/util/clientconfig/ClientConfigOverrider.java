/*
 * Merges a JSON config into an existing key-to-value map, overwriting the entries it has values
 * for. Keys listed in ConfigKeys are read with the org.json getter that matches their declared
 * class. Every other key is copied from a Gson parse of the same JSON. A null JSON config leaves
 * the map unchanged.
 */
package com.symerex.client.connect.core.util.clientconfig;

import com.google.gson.Gson;
import com.symerex.client.connect.core.log.EventLogger;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ClientConfigOverrider {

    public static final String TAG = ClientConfig.class.getSimpleName() + "/" + ClientConfigOverrider.class.getSimpleName();



    public static void applyJsonOverrides(LinkedHashMap<String, Object> configMap, JSONObject jsonConfig) {
        if (jsonConfig == null) {
            EventLogger.getInstance().logDebug(TAG, "Can't override keys, json config is null. Skipping it...");
            return;
        }

        EventLogger.getInstance().logDebug(TAG, "Overriding keys with new json config...");
        // Gson needs the generic map type, captured by ConfigMapTypeToken, to parse the JSON into
        // HashMap<String, Object>.
        Type mapType = new ConfigMapTypeToken().getType();
        Map<String, Object> loadedConfigKeys = new Gson().fromJson(jsonConfig.toString(), mapType);

        // Known keys are read with their declared type; the rest are copied as Gson parsed them.
        for (ConfigKeys.ConfigKeyEntry configKey : ConfigKeys.CONFIG_KEYS) {
            String key = configKey.key;
            Class entryClass = configKey.type;
            Object value = null;

            if (jsonConfig.has(key)) {
                try {
                    if (Integer.class.equals(entryClass)) {
                        value = jsonConfig.getInt(key);
                    } else if (Double.class.equals(entryClass)) {
                        value = jsonConfig.getDouble(key);
                    } else if (String.class.equals(entryClass)) {
                        value = jsonConfig.getString(key);
                    } else if (Boolean.class.equals(entryClass)) {
                        value = jsonConfig.getBoolean(key);
                    } else if (JSONObject.class.equals(entryClass)) {
                        value = jsonConfig.getJSONObject(key);
                    } else if (JSONArray.class.equals(entryClass)) {
                        value = jsonConfig.getJSONArray(key);
                    } else {
                        EventLogger.getInstance().logError(TAG, "Unknown class of config key! {}", configKey);
                    }
                } catch (JSONException e) {
                    // A value of the wrong JSON type is only logged: value stays null, so the map
                    // keeps its previous entry for this key.
                    EventLogger.getInstance().logError(TAG, "Cannot fetch value for key {}. Exception: {}", key, e);
                }
            }

            // The key is removed even when it is absent or its typed read failed, so the loop
            // below never writes a listed key in Gson's untyped form.
            loadedConfigKeys.remove(key);
            if (value != null) {
                configMap.put(key, value);
            }
        }

        for (Map.Entry<String, Object> keyVal : loadedConfigKeys.entrySet()) {
            String key = keyVal.getKey();
            Object value = keyVal.getValue();

            // Null values are skipped, so they leave any existing entry in place.
            if (value != null) {
                configMap.put(key, value);
            }
        }
        EventLogger.getInstance().logDebug(TAG, "Overriding keys complete!");
    }

}
