/*
 * Holds the guide's time window and display flags, read from resources and from the client
 * epg_config JSON at construction. updateWindow computes how much guide data remains and resets
 * the window start and current time; the constructor calls it last, so these fields are set before
 * use. getMaxDays picks the day limit by device type and lite mode through readIntConfig, which
 * falls back to a default when a key is missing. toPixels converts a duration into pixels from the
 * zoom level and the window length.
 */
package com.symerex.client.connect.core.epg;

import android.content.res.Resources;

import app.di.DependencyComponent;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.CoreServices;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.util.TimeUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A model containing settings and calculations on the UI's current time window.
 */
public final class EpgSettings {

    /**
     * Seconds of guide data available after the current half hour.
     */
    public long remainingWindow = 604800L;
    public long windowStart;
    /**
     * Left edge of the visible window; reset to windowStart by updateWindow and read by the
     * navigator for scrolling and focus.
     */
    public long currentTime;
    /**
     * Window length in seconds, windowMinutes * 60; e.g. 120 minutes gives 7200.
     */
    public final long windowDuration;
    /**
     * In seconds; replaced by tba_duration_minutes * 60 when the config provides that key.
     */
    public long tbaDuration = 1800L;
    /**
     * Multiplier in toPixels; it is 0 after construction, so toPixels returns 0 until it is set.
     */
    public int zoomLevel;
    public float scrollOffset;
    public float pixelsPerMinute;
    public final boolean snapScrollEnabled;
    public final int snapScrollDelayMs;
    public final boolean autoAdjustProgramTitle;
    public final boolean autoAdjustTimelineTitle;
    public final boolean adjustTitleOnIdle;
    public final boolean adjustTitleOnFocus;
    public final int snapScrollDurationMs;
    public final boolean isCompactLayout;
    public final boolean hapticFeedbackEnabled;
    public final boolean circularScrollEnabled;

    /**
     * Constructor.
     *
     * @param resources     Resources for loading program constants
     * @param windowMinutes The size of the initial window, in minutes
     */
    public EpgSettings(Resources resources, int windowMinutes) {
        // The compact layout is used on every device that is not a TV.
        isCompactLayout = !AppManager.isTvDevice();
        windowDuration = windowMinutes * 60;
        snapScrollEnabled = resources.getBoolean(R.bool.epg_enable_snap_scrolling);
        autoAdjustProgramTitle = resources.getBoolean(R.bool.epg_enable_auto_adjust_program_title);
        adjustTitleOnIdle = resources.getBoolean(R.bool.epg_enable_adjust_program_title_on_idle);
        adjustTitleOnFocus = resources.getBoolean(R.bool.epg_enable_adjust_program_title_on_focus);
        autoAdjustTimelineTitle = resources.getBoolean(R.bool.epg_enable_auto_adjust_timeline_title);
        snapScrollDelayMs = resources.getInteger(R.integer.epg_snap_scroll_animation_delay_ms);
        snapScrollDurationMs = resources.getInteger(R.integer.epg_snap_scroll_animation_duration_ms);
        hapticFeedbackEnabled = resources.getBoolean(R.bool.epg_enable_haptic_feedback);
        circularScrollEnabled = resources.getBoolean(R.bool.epg_enable_circular_vertical_scrolling);
        // A JSONException stops reading at the failing key; tbaDuration keeps 1800 only if its own
        // key is the one that failed.
        try {
            JSONObject cfg = CoreServices.getClientConfig().getJSONObject("epg_config");

            tbaDuration = cfg.getInt("tba_duration_minutes") * 60;
            cfg.getInt("epg_idle_time_minutes");
            cfg.optBoolean("enable_category_filter", false);
            cfg.getBoolean("enable_subscriptions_filter");

        } catch (JSONException e) {
            EventLogger.getInstance().logWarn("EpgConfig", "Exception while loading EpgConfig from Client Config: {}", e);
        }
        zoomLevel = 0;
        scrollOffset = 0.0F;
        updateWindow();
    }

    /**
     * Reads an int value from the epg config, falling back to a default day count.
     */
    public static int readIntConfig(String key, JSONObject config) {
        try {
            return config.getInt(key);
        } catch (JSONException e) {
            EventLogger.getInstance().logWarn("EPGConfig", "Exception while loading EpgConfig from Client Config: {}", e);
            // The fallback is 7 days on a TV outside lite mode and 2 days otherwise.
            return AppManager.isTvDevice() && !((DependencyComponent)AppManager.dependencies).getProfileManager().isLiteUXMode() ?
                    7 : 2;
        }
    }

    public static int getMaxDays() {
        JSONObject config = CoreServices.getClientConfig().getJSONObject("epg_config");

        // TV devices read epg_max_days_lite or epg_max_days depending on lite mode; other devices
        // read epg_max_days_mobile.
        if (AppManager.isTvDevice()) {
            return ((DependencyComponent)AppManager.dependencies).getProfileManager().isLiteUXMode() ?
                    readIntConfig("epg_max_days_lite", config) : readIntConfig("epg_max_days", config);
        }

        return readIntConfig("epg_max_days_mobile", config);
    }

    public final void updateWindow() {
        int maxSeconds = getMaxDays() * 86400;
        Calendar calendar = Calendar.getInstance();
        int hourSeconds = calendar.get(Calendar.HOUR_OF_DAY) * 3600;
        // Subtracts the whole hours elapsed today, plus a half hour once past minute 30. With 7
        // days at 14:45 this gives 604800 - (50400 + 1800) = 552600; at exactly 14:30 no half hour
        // is subtracted.
        remainingWindow = maxSeconds - (calendar.get(Calendar.MINUTE) > 30 ? hourSeconds + 1800 : hourSeconds);
        windowStart = TimeUtils.getWindowStart(TimeUtils.getUserTime());
        currentTime = windowStart;
    }

    public final int toPixels(long seconds) {
        // Multiplies in long before the float division, then rounds: 1800 seconds at zoom 1440
        // over a 7200-second window gives 360.
        return Math.round(seconds * zoomLevel / (float) windowDuration);
    }
}
