/*
 * Holds the guide's batching and retention limits, read once from the client config's epg_config
 * object and shared through a lazily created instance.
 */
package com.symerex.client.connect.core.epg;

import com.symerex.client.connect.core.CoreServices;
import com.symerex.client.connect.core.log.EventLogger;

import org.json.JSONException;
import org.json.JSONObject;

public final class EpgConfig {
    public static EpgConfig instance;
    public int channelsPerBatch = 10;
    public final long defaultWindowSeconds;
    public int hoursPerBatch = 8;
    public long maxAgeSeconds = 604800;
    public final long maxWindowSeconds;

    public static EpgConfig getInstance() {
        if (instance == null) {
            instance = new EpgConfig();
        }
        return instance;
    }

    public EpgConfig() {
        // Each value is assigned as it is read, so a JSONException keeps the values read before it
        // and leaves the rest at their defaults of 10 channels, 8 hours and 604800 seconds (7 ×
        // 86400).
        try {
            JSONObject config = CoreServices.getClientConfig().getJSONObject("epg_config");
            this.channelsPerBatch = config.getInt("channels_in_batch_request");
            this.hoursPerBatch = config.getInt("hours_in_batch_request");
            this.maxAgeSeconds = EpgSettings.getMaxDays() * 86400;
        } catch (JSONException e) {
            EventLogger.getInstance().logWarn("h", "Exception while loading EpgConfig from Client Config : {}", e);
        }
        // Derived after the try, so it is set even on failure: 8 hours per batch gives 8 × 2 ×
        // 3600 = 57600.
        this.maxWindowSeconds = (long) (this.hoursPerBatch * 2 * 3600);
        this.defaultWindowSeconds = 7200;
    }
}
