/*
 * Wraps the application context to report the app's version name and resource locale, and loads
 * the advertising id into advertisingId and adTrackingLimited. loadAdvertisingId must run before
 * advertisingId is read. On devices other than Fire TV the id arrives later on the main thread, so
 * the field stays empty until then.
 */
package com.symerex.client.connect.core.util

import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import rx.android.schedulers.AndroidSchedulers
import com.symerex.client.cache.CallableTask
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.device.CallbackSwitch
import com.symerex.client.connect.core.epg.EpgActionDispatcher
import com.symerex.client.connect.core.log.EventLogger
import app.legal.PersonalizedAdsManager
import rx.Observable
import rx.schedulers.Schedulers
import java.util.Locale

/**
 * The Android Specific implementation of the Application Information functions.
 */

class AndroidAppInfo(ctx: Context) : Marker {
    val appContext: Context = ctx
    var advertisingId: String = ""
    var adTrackingLimited: Boolean = false

    /*
     * The human-readable version string (e.g "2.0.1") from the PackageManager.
     */
    fun getVersionName(): String {
        return try {
            val info = appContext.packageManager.getPackageInfo(appContext.packageName, 0)
            // Whitespace is trimmed, and an unknown package name yields an empty string rather
            // than an exception.
            info.versionName.trim()
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * The current locale string (e.g "en-US") of the app's resources configuration.
     */
    fun getLocaleString(): String {
        // If the locale has no country, the result ends in a dash, e.g. "en-".
        return getLocale().run { language + '-' + country }
    }

    /** The current locale of the app's resources configuration. */
    fun getLocale(): Locale {
        return appContext.resources.configuration.locale
    }

    fun loadAdvertisingId() {
        adTrackingLimited = PersonalizedAdsManager().isAgreementCurrent()
        if (AppManager.getDeviceType() == DeviceType.FIRE_TV) {
            try {
                // On Fire TV the id is read synchronously from the secure setting.
                advertisingId = Settings.Secure.getString(appContext.contentResolver, "advertising_id")
            } catch (e: Settings.SettingNotFoundException) {
                EventLogger.getInstance().logError("AndroidAppInfo", "Exception while getting AdvertisingIdInfo - " + e.message)
            }

        } else {
            // The callable runs on an io thread. Its result is cast to AdvertisingIdClient.Info on
            // the main thread, and errors go to EpgActionDispatcher instead of the success
            // handler.
            Observable.fromCallable(CallableTask(this, 4))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CallbackSwitch({ advertisingId = (it as AdvertisingIdClient.Info).id }, 10),
                   { EpgActionDispatcher(7).call(it) })
        }
    }
}
