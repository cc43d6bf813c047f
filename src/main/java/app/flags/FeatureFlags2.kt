package app.flags

import android.content.Context
import app.startup2.TrueOnComplete
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.util.StringUtils

/**
 * Feature flag overrides, looked up in [keyChecker] by the preference key held in each string resource.
 */
object FeatureFlags {

    object ReservedFlags {

    }

    object SuperAggregationFlags {
        fun isSuperAggregationEnabled(): Boolean {
            // Every flag reads true only if the stored value is exactly true. While overrides are
            // disabled, requireResource returns null, so such a flag reads false.
            return isSuperAggregationOverridden() && requireResource(R.string.pref_super_aggregation_enable) == true
        }

        fun isSuperAggregationOverridden(): Boolean {
            return !overridesDisabled && requireResource(R.string.pref_super_aggregation_overrides_enable) == true
        }

        fun isProviderFilterEnabled(): Boolean {
            return isSuperAggregationOverridden() && requireResource(R.string.pref_use_provider_filter_enable) == true
        }
    }

    object SwitchGroupFlags {

        fun getSwitchGroupOverride(): String? {
            return if (requireResource(R.string.pref_switch_enable_overrides) == true) {
                // An empty new override falls back to the older switch group support key.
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
         * This flag reads true when overrides are disabled, unlike the other flags.
         */
        fun isSeasonAutoSelect() = overridesDisabled || requireResource(R.string.pref_season_auto_select) == true

        fun isSeasonAutoSelectInterval(): Boolean? =
            if (!overridesDisabled && isSeasonAutoSelect()) {
                requireResource(R.string.pref_season_auto_select_interval)
            } else false
    }

    @Suppress("unused")
    object DaiFlags {
        fun isDaiOverridden() = requireResource(R.string.pref_dai_enable_overrides) == true
        fun applyDaiAdZone() = if (isDaiOverridden()) requireResourceKey(R.string.pref_dai_ad_zone) else null
    }

    @Suppress("unused")
    object EpgFlags {
        fun enableEpgMock() = requireResource(R.string.pref_epg_enable_mock) == true
    }

    object AutoLoginFlags {
        fun isAutoLoginEnabled() = !overridesDisabled && requireResource(R.string.pref_auto_login_enabled) == true

        /**
         * IP auto login depends on auto login, so it can never be true when auto login is off.
         */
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
        /**
         * Both the detection override and the dynamic check must be on.
         */
        fun checkLocationOverride() =
            requireResource(R.string.pref_config_location_detection_override) == true &&
                requireResource(R.string.pref_config_dynamic_location_check) == true

        fun overrideZipCode() =
            if (checkLocationOverride()) requireResourceKey(R.string.pref_config_override_zip_code) else null

        fun pollLocationDetection() =
            if (checkLocationOverride()) requireResourceKey(R.string.pref_config_location_detection_poll_time) else null

        fun checkLocationSetting() = requireResource(R.string.pref_config_location_detection_override) == true &&
            requireResource(R.string.pref_config_location) == true
    }

    object InHomeFlags {
        fun isInHome() = requireResource(R.string.pref_config_inhome) == true
    }

    /**
     * keyChecker and appContext are lateinit, so both must be set before any flag is read, or
     * reading throws.
     */
    lateinit var keyChecker: TrueOnComplete

    lateinit var appContext: Context

    /**
     * When true, every require* lookup returns null without touching keyChecker or appContext.
     */
    var overridesDisabled = false

    fun appendFlag(name: String, flag: Boolean?, builder: StringBuilder) {
        // Only true flags are appended. False and null are left out of the summary.
        if (flag == true) {
            builder.append("\n ").append(name).append(" : ").append(flag)
        }
    }

    fun appendIfPresent(name: String, value: String?, builder: StringBuilder) {
        if (StringUtils.isNotEmpty(value)) {
            builder.append("\n ").append(name).append(" : ").append(value)
        }
    }

    fun requireResource(resId: Int): Boolean? {
        if (overridesDisabled) return null
        val key = appContext.getString(resId)
        return keyChecker.getBoolean(key)
    }

    fun requireIntResource(resId: Int): Int? {
        if (overridesDisabled) return null
        // A value that cannot be read as an int is logged and treated as absent, returning null.
        return try {
            keyChecker.getInt(appContext.getString(resId))
        } catch (e: NumberFormatException) {
            EventLogger.getInstance().logError(
                "a",
                "getInt() failed on key {}",
                appContext.getString(resId)
            )
            null
        }
    }

    fun requireResourceKey(resId: Int): String? {
        if (overridesDisabled) return null
        return keyChecker.getString(appContext.getString(resId))
    }

}
