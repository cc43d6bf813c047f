// Stand-in for Crashlytics' SettingsV3JsonTransform: reads the cache duration (seconds) of a version-3 settings document.
package com.google.firebase.crashlytics.internal.settings;

import com.google.firebase.crashlytics.internal.common.CurrentTimeProvider;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsV3JsonTransform implements SettingsJsonTransform {
    @Override
    public Settings buildFromJson(CurrentTimeProvider currentTimeProvider, JSONObject json) throws JSONException {
        // Only cache_duration and settings_version are read here; the real transform also parses
        // the app, session and feature settings.
        long cacheDurationSeconds = json.optInt("cache_duration", 3600);
        return new Settings(currentTimeProvider.getCurrentTimeMillis() + cacheDurationSeconds * 1000L, json.optInt("settings_version", 3));
    }
}
