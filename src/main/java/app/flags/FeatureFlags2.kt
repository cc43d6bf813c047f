/*
 * Reads feature-flag overrides: each resource id names a string resource whose text is the
 * preference key, and the require* functions read that key from the shared PreferenceStore. The
 * nested objects group flags by feature and combine these lookups, mostly as "value == true", so a
 * null result counts as false. preferences and context must be set before any read.
 * overridesDisabled, also settable through enabled, makes each require* lookup return null. Many
 * functions here are plain aliases of the same lookups.
 */
package app.flags

import android.content.Context
import android.content.pm.ApplicationInfo
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.util.StringUtils
import preferences.PreferenceStore

/**
 * Feature flag overrides, looked up in [preferences] by the preference key held in each string resource.
 */
object FeatureFlags2 {

    object ReservedFlags {

    }

    object SuperAggregationFlags {
        fun isSuperAggregationEnabled(): Boolean {
            // Both the overrides switch and the enable preference must be true; with overrides
            // disabled, requireResource gives null, and null == true is false.
            return isSuperAggregationOverridden() && requireResource(R.string.pref_super_aggregation_enable) == true
        }

        fun isSuperAggregationOverridden(): Boolean {
            // Gate for the super aggregation group: isSuperAggregationEnabled and
            // isProviderFilterEnabled both require it.
            return !overridesDisabled && requireResource(R.string.pref_super_aggregation_overrides_enable) == true
        }

        fun isProviderFilterEnabled(): Boolean {
            return isSuperAggregationOverridden() && requireResource(R.string.pref_use_provider_filter_enable) == true
        }
    }

    object SwitchGroupFlags {

        /**
         * With switch overrides on, the new override value wins unless it is empty, in which case
         * the support key value is returned. With switch overrides off, or all overrides disabled,
         * the result is an empty string.
         */
        fun getSwitchGroupOverride(): String? {
            return if (requireResource(R.string.pref_switch_enable_overrides) == true) {
                if (StringUtils.isEmpty(getNewSwitchGroupOverride())) {
                    requireResourceKey(R.string.pref_switch_group_support_key)
                } else {
                    getNewSwitchGroupOverride()
                }
            } else ""
        }

        // The new switch group override only counts while switch overrides are enabled.
        private fun getNewSwitchGroupOverride(): String? =
            if (requireResource(R.string.pref_switch_enable_overrides) == true) {
                requireResourceKey(R.string.pref_new_switch_group_override)
            } else ""
    }

    object HostFlags {
        fun enableHostOverrides() = requireResource(R.string.pref_config_enable_host_overrides) == true
    }

    @Suppress("unused")
    object PcdFlags {
        fun isScreenOverridesEnabled(): Boolean {
            return !overridesDisabled && requireResource(R.string.pref_pcd_screen_overrides_enable) == true
        }

        fun isBetaEnabled() = requireResource(R.string.pref_pcd_is_beta_enable) == true
    }

    object SeasonFlags {
        /**
         * Unlike most flags, this is true when overrides are disabled, so auto select is then the
         * default; otherwise it follows the preference.
         */
        fun isSeasonAutoSelect() = overridesDisabled || requireResource(R.string.pref_season_auto_select) == true

        /**
         * Returns false when overrides are disabled or auto select is off; otherwise it returns
         * the stored preference as read.
         */
        fun isSeasonAutoSelectInterval(): Boolean? =
            if (!overridesDisabled && isSeasonAutoSelect()) {
                requireResource(R.string.pref_season_auto_select_interval)
            } else false
    }

    @Suppress("unused")
    object DaiFlags {
        fun isDaiOverridden() = requireResource(R.string.pref_dai_enable_overrides) == true
        @JvmStatic
        fun hasOverride() = isDaiOverridden()
        /**
         * The ad zone string is returned only while DAI overrides are on; otherwise the result is
         * null.
         */
        fun applyDaiAdZone() = if (isDaiOverridden()) requireResourceKey(R.string.pref_dai_ad_zone) else null
    }

    /** The server-side ad settings a playback URL is built with. */
    object ServerFlags {
        fun application() = DaiFlags.applyDaiAdZone()
    }

    @Suppress("unused")
    object EpgFlags {
        fun enableEpgMock() = requireResource(R.string.pref_epg_enable_mock) == true
    }

    object AutoLoginFlags {
        /**
         * Requires overrides to be enabled as well as the preference; isAutoLoginIpEnabled builds
         * on this, so it is false whenever this is.
         */
        fun isAutoLoginEnabled() = !overridesDisabled && requireResource(R.string.pref_auto_login_enabled) == true

        fun isAutoLoginIpEnabled() =
            isAutoLoginEnabled() && requireResource(R.string.pref_auto_login_ip) == true
    }

    @Suppress("unused", "SENSELESS_COMPARISON")
    object RecordingFlags {
        fun isRecordingOohOverridden(): Boolean = requireResource(R.string.pref_enable_recording_ooh_overrides) == true

        fun isVodOohOverridden(): Boolean = requireResource(R.string.pref_enable_vod_ooh_overrides) == true

        fun isStreamIpCheckOverridden(): Boolean =
            requireResource(R.string.pref_enable_stream_ip_check_overrides) == true
    }

    object LocationFlags {
        @JvmStatic
        fun checkLocationOverride() =
            requireResource(R.string.pref_config_location_detection_override) == true &&
                requireResource(R.string.pref_config_dynamic_location_check) == true

        @JvmStatic
        fun checkZipOverride() = overrideZipCode() != null

        fun isLocationOverrideEnabled() = checkLocationOverride()

        @JvmStatic
        fun checkCoordinatesOverride() = checkLocationOverride() &&
            requireResourceKey(R.string.pref_config_location_latitude) != null &&
            requireResourceKey(R.string.pref_config_location_longitude) != null

        fun overrideZipCode() =
            if (checkLocationOverride()) requireResourceKey(R.string.pref_config_override_zip_code) else null

        fun pollLocationDetection() =
            if (checkLocationOverride()) requireResourceKey(R.string.pref_config_location_detection_poll_time) else null

        /**
         * Shares the detection override with checkLocationOverride but pairs it with
         * pref_config_location instead of the dynamic check.
         */
        fun checkLocationSetting() = requireResource(R.string.pref_config_location_detection_override) == true &&
            requireResource(R.string.pref_config_location) == true
    }

    /**
     * Apart from Overrides.invalidZipOverride, the objects from here to Tracker only forward to
     * LocationFlags or HostFlags, so their results follow the same preferences.
     */
    object LocationOverride {
        fun check() = LocationFlags.checkLocationOverride()
    }

    object Overrides {
        fun load() = LocationFlags.checkLocationSetting()
        fun zipCodeOverride() = LocationFlags.overrideZipCode()
        /**
         * Returns the nullable result unchanged; it is null when overrides are disabled.
         */
        fun invalidZipOverride() = requireResource(R.string.pref_config_location_detection_mock_invalid_zip)
    }

    /** Reads the location override when the location is refreshed. */
    object Location {
        fun refresh() = LocationFlags.checkLocationOverride()
    }

    /** Reads the host override before the configuration is used. */
    object Config {
        fun load() = HostFlags.enableHostOverrides()
    }

    object HostOverrides {
        fun enable() = HostFlags.enableHostOverrides()
    }

    /** Reads the restriction override before a playback check. */
    object Loader {
        fun refresh() = LocationFlags.checkLocationOverride()
    }

    /** Reads the host override before the channel list reloads. */
    object Tracker {
        @JvmStatic
        fun track() = HostFlags.enableHostOverrides()
    }

    object InHomeFlags {
        fun isInHome() = requireResource(R.string.pref_config_inhome) == true

        /** The in-home state forced for debugging, null when not overridden. */
        fun getInHomeOverride() = requireResource(R.string.pref_config_ih_feature_override)
    }

    /**
     * preferences and context are lateinit, so both must be set before any flag is read, or
     * reading throws.
     */
    lateinit var preferences: PreferenceStore

    lateinit var context: Context

    /**
     * When true, every require* lookup returns null without touching preferences or context.
     */
    var overridesDisabled = false

    /** Set at start: false disables every override. */
    var enabled: Boolean
        get() = !overridesDisabled
        set(value) {
            // enabled = false sets overridesDisabled to true, so the two always read as opposites.
            overridesDisabled = !value
        }

    /** Whether this is a release build: one that is not debuggable. */
    val isReleaseBuild: Boolean
        get() = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE == 0

    fun overrideZipCode() = LocationFlags.overrideZipCode()

    fun checkLocationOverride() = LocationFlags.checkLocationOverride()

    /**
     * Appends a "\n name : true" line only for a true flag; false and null add nothing.
     */
    fun appendFlag(name: String, flag: Boolean?, builder: StringBuilder) {
        if (flag == true) {
            builder.append("\n ").append(name).append(" : ").append(flag)
        }
    }

    /**
     * Appends "\n name : value" only when StringUtils.isNotEmpty accepts the value.
     */
    fun appendIfPresent(name: String, value: String?, builder: StringBuilder) {
        if (StringUtils.isNotEmpty(value)) {
            builder.append("\n ").append(name).append(" : ").append(value)
        }
    }

    @JvmStatic
    fun requireResource(resId: Int): Boolean? {
        // The disabled check runs before context and preferences are touched, so reads in the
        // disabled state work even before those lateinit fields are set.
        if (overridesDisabled) return null
        val key = context.getString(resId)
        return preferences.getBoolean(key)
    }

    /**
     * isEnabled, getBoolean, retrieveBooleanFeatureFlag, readPref, readFlag, getFlag and
     * getBooleanOverride all return requireResource unchanged.
     */
    @JvmStatic
    fun isEnabled(resId: Int) = requireResource(resId)

    @JvmStatic
    fun getBoolean(resId: Int) = requireResource(resId)

    @JvmStatic
    fun retrieveBooleanFeatureFlag(resId: Int) = requireResource(resId)

    fun readPref(resId: Int) = requireResource(resId)

    fun readFlag(resId: Int) = requireResource(resId)

    @JvmStatic
    fun getFlag(resId: Int) = requireResource(resId)

    fun getBooleanOverride(resId: Int) = requireResource(resId)

    @JvmStatic
    fun getInt(resId: Int) = requireIntResource(resId)

    @JvmStatic
    fun requireIntResource(resId: Int): Int? {
        if (overridesDisabled) return null
        // A NumberFormatException from the store is logged with the key and turned into null, the
        // same result as the disabled state; other exceptions propagate.
        return try {
            preferences.getInt(context.getString(resId))
        } catch (e: NumberFormatException) {
            EventLogger.getInstance().logError(
                "a",
                "getInt() failed on key {}",
                context.getString(resId)
            )
            null
        }
    }

    @JvmStatic
    fun requireResourceKey(resId: Int): String? {
        if (overridesDisabled) return null
        return preferences.getString(context.getString(resId))
    }

    @JvmStatic
    fun getValue(resId: Int) = requireResourceKey(resId)

    fun requireStringResource(resId: Int) = requireResourceKey(resId)

    fun readValue(resId: Int) = requireResourceKey(resId)

    fun getStringOverride(resId: Int) = requireResourceKey(resId)

}
