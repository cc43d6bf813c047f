/*
 * Lazily created singleton over the general_preferences SharedPreferences file, with typed
 * accessors for login, EULA, single-pass, thumbnail template and timestamp values. A single editor
 * is created at construction and reused by every setter, and each setter applies its change. A
 * Gson instance with Stag-generated adapters reads stored JSON, such as the selected vid.
 */
package com.symerex.client.connect.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.media.constants.SupportedMediaType;
import com.symerex.client.connect.core.profile.LocalProfiles;
import com.symerex.client.rest.data.Vid;
import com.vimeo.stag.generated.Stag;

public final class PreferencesManager {
    public static PreferencesManager instance;
    public static TypeAdapter<LocalProfiles> profilesAdapter;
    public final SharedPreferences.Editor editor;
    public final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new Stag.Factory()).create();
    public final SharedPreferences preferences;

    public PreferencesManager(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        preferences = context.getSharedPreferences("general_preferences", 0);
        editor = preferences.edit();
    }

    /**
     * Not synchronized. The first call builds the instance from the app context, so AppManager
     * must already be able to supply a context.
     */
    public static PreferencesManager getInstance() {
        if (instance == null) {
            instance = new PreferencesManager(AppManager.getAppContext());
        }
        return instance;
    }

    /**
     * Chooses the key by the media type's ordinal: 0 is live, 1 is vod and 2 is recording, while
     * thumbnailList picks the list template over the plain one. Any other ordinal, or a missing
     * key, gives an empty string.
     */
    public final String getThumbnailTemplate(boolean thumbnailList, SupportedMediaType supportedMediaType) {
        int ordinal = supportedMediaType.ordinal();
        if (ordinal == 0) {
            return preferences.getString(thumbnailList ? "live_thumbnail_list_template" : "live_thumbnails_template", "");
        } else if (ordinal == 1) {
            return preferences.getString(thumbnailList ? "vod_thumbnail_list_template" : "vod_thumbnails_template", "");
        } else if (ordinal != 2) {
            return "";
        } else {
            return preferences.getString(thumbnailList ? "recording_thumbnail_list_template" : "recording_thumbnails_template", "");
        }
    }

    public final Vid getSelectedVid() {
        return gson.fromJson(preferences.getString("vid_selected_data", ""), Vid.class);
    }

    public final boolean isLoginHappened() {
        return preferences.getBoolean("prefs_key_login_happened", false);
    }

    public final void initProfilesAdapter() {
        if (profilesAdapter == null) {
            // The Stag-backed adapter for LocalProfiles is built once and kept in a static field
            // shared by all instances.
            profilesAdapter = gson.getAdapter(LocalProfiles.class);
        }
    }

    public final void setEulaAccepted() {
        editor.putBoolean("EULA_ACCEPTED", true);
        editor.apply();
    }

    public final void setSinglePass(boolean z) {
        editor.putBoolean("SinglePass", z);
        editor.apply();
    }

    public final boolean isSinglePass() {
        return preferences.getBoolean("SinglePass", false);
    }

    /**
     * apply() updates the in-memory values at once but writes to disk asynchronously.
     */
    public final void setTimeStamp(String key, long time) {
        editor.putLong(key, time).apply();
    }

    public final void setScheduledEpisodeUpdateTimestamp(long time) {
        setTimeStamp("scheduled_episodes_update_timestamp", time);
    }
}
