/*
 * Classifies the running device once, at construction, as Fire TV, Android TV, tablet or mobile,
 * and keeps that class. The init block checks the UI mode first, so a device in television mode is
 * never classed as a tablet. isTv and deviceTypeName are derived from the stored deviceType on
 * each read. The companion helpers read Build fields fresh on every access and do not depend on
 * any instance.
 */
package com.symerex.client.connect.core.util

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import app.callbacks.StringJoiner
import java.util.Locale

class DeviceInfo2 (
    val context: AppManager
) {
    val deviceType: DeviceType

    val deviceTypeName: String
        get() = context.getString(if (isTv) R.string.device_type_tv else R.string.device_type)

    val isTv: Boolean
        get() = deviceType === DeviceType.ANDROID_TV || deviceType === DeviceType.FIRE_TV

    init {
        val uiModeManager: UiModeManager =
            context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        // Television UI mode takes priority over the tablet resource flag. The Amazon check only
        // separates Fire TV from Android TV among devices already in TV mode.
        deviceType = if (uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
            if (isFireTv) DeviceType.FIRE_TV else DeviceType.ANDROID_TV
        } else if (context.getResources().getBoolean(R.bool.is_tablet)) {
            DeviceType.TABLET
        } else {
            DeviceType.MOBILE
        }
    }

    companion object {
        fun getUserAgent(): String {
            return StringJoiner.concat(
                System.getProperty("http.agent"),
                " User/",
                BuildKonfig.getBuildUser()
            )
        }

        val brand: String
            get() = Build.BRAND?.lowercase(Locale.ROOT) ?: ""

        val model: String
            get() = Build.MODEL.lowercase(Locale.ROOT)

        val isFireTv: Boolean
            get() {
                val manufacturer = Build.MANUFACTURER
                // The manufacturer must match case-insensitively before the model prefixes are
                // tested, so a device from another manufacturer returns false even if its model
                // matches.
                if (manufacturer.equals("Amazon", ignoreCase = true)) {
                    return Build.MODEL.contains("AFT") || Build.MODEL.startsWith("KF")
                }

                return false
            }
    }
}
