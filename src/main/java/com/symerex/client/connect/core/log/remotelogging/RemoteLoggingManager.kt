/*
 * Decides whether log4j's root logger carries a RemoteLoggerAppender and records that choice under
 * remote_logging_enabled in shared preferences. On first access the object loads a persisted
 * remote logging config. updateRemoteLogging then refreshes the metadata in baseFields and picks a
 * path: lab users are enabled outright. Otherwise a whitelisted device id or partner id enables
 * logging, and failing both a hash bucket of the device id is compared with the configured
 * distribution percent.
 */
package com.symerex.client.connect.core.log.remotelogging

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.LogFlushAction
import com.symerex.client.connect.core.log.RemoteLoggerAppender
import com.symerex.client.connect.core.util.ClientConfigValues
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.rest.data.remotelogging.RemoteLoggingConfigData
import com.symerex.client.util.ExceptionFormatter
import com.symerex.client.util.StringUtils
import app.di.DependencyComponent
import java.math.BigInteger
import java.util.concurrent.locks.ReentrantLock
import org.apache.log4j.LogManager
import rx.Completable
import rx.schedulers.Schedulers

object RemoteLoggingManager {
  private val defaultPartnerIdReader: (Context) -> String? = { (AppManager.dependencies as DependencyComponent).authController.getAccountId() }

  val partnerIdReader: (Context) -> String? = defaultPartnerIdReader

  /**
   * Guards the section where remote logging is configured and logs are sent.
   */
  @JvmField
  internal val lock = ReentrantLock()
  @JvmField
  internal var config: RemoteLoggingConfigData.RemoteLoggingConfig? = null

  /**
   * Seeded with build facts once; each updateRemoteLogging call adds or overwrites the device,
   * app, partner, user and vid keys in place.
   */
  internal val baseFields = mapOf(
      "device_model" to Build.MANUFACTURER + " " + Build.MODEL,
      "platform" to "android",
      "android_version_code" to Build.VERSION.SDK_INT.toString(),
      "os_version" to Build.VERSION.RELEASE
  ).toMutableMap()

  init {
    // Load the remote logging config persisted in shared preferences.
    val preferencesManager = PreferencesManager.getInstance()
    val configString = preferencesManager.preferences.getString("remote_logging_config", "")
    // config may remain null here; the whitelist checks then have nothing to compare, and
    // isLoggable falls back to the info threshold.
    config = preferencesManager.gson.fromJson(configString, RemoteLoggingConfigData.RemoteLoggingConfig::class.java)
    if (config != null) {
      Log.d("RemoteLogging", "loaded remote log config from shared prefs")
    }
  }

  fun updateRemoteLogging(context: Context, deviceType: String, isCurrentUserALab: Boolean) {
    val deviceId = ExceptionFormatter.getDeviceId(context)
    val partnerId = getPartnerId(context)

    baseFields.put("device_type", deviceType)

    // If the package manager is null the whole method returns here, before the partner, user and
    // enable or disable steps run; a missing package only logs and continues.
    try {
      // getPackageManager may return null.
      val pmInfo = context.packageManager?.run { getPackageInfo(context.packageName, 0) }
          ?: return
      baseFields.put("appversion_name", pmInfo.versionName)
      baseFields.put("appversion_code", pmInfo.versionCode.toString())
    } catch (e: PackageManager.NameNotFoundException) {
      EventLogger.getInstance().logError("RemoteLogging", "Could not get package info: {}", e)
    }

    if (partnerId != null) {
      baseFields.put("partner_id", partnerId)
    } else {
      // Removing the key keeps a partner id from an earlier call from lingering once none is
      // known.
      baseFields.remove("partner_id")
    }
    baseFields.put("vid", ClientConfigValues.getBasePath())
    baseFields.put("device_id", ExceptionFormatter.getDeviceId(context))

    baseFields.put("user", PreferencesManager.getInstance().preferences.getString("logged_in_usern_id", ""))

    EventLogger.getInstance().logDebug("RemoteLogging", "partner id = " + partnerId)

    val clientConfig = CoreServices.getClientConfig()
    var distributionPercent = 0.0
    // With an empty client config the percent stays 0.0, and a non-Double value also yields 0.0,
    // so only whitelists or lab status can enable logging.
    if (!clientConfig.configMap.isEmpty()) {
      clientConfig.checkInitialized()
      distributionPercent = (clientConfig.configMap["remote_logging_distribution_pct"] as? Double) ?: 0.0
    }

    if (isCurrentUserALab) {
      // Automatically enable remote logging for lab users
      enableRemoteLogging(context)
    } else {
      // Should be enabled remote logging?
      var shouldBeEnabled = false
      // The device whitelist is checked before the partner whitelist; hasText stops a blank
      // configured id from matching.
      if (StringUtils.hasText(config?.device_id) && config?.device_id == deviceId) {
        EventLogger.getInstance().logDebug("RemoteLogging", "Device {} is whitelisted for remote logging", deviceId)
        shouldBeEnabled = true
      } else if (partnerId != null && StringUtils.hasText(config?.partner_id) &&
          config?.partner_id == partnerId) {
        EventLogger.getInstance().logDebug("RemoteLogging", "User {} is whitelisted for remote logging", partnerId)
        shouldBeEnabled = true
      } else {
        try {
          // Use a consistent hash of the device id to get a number between 0 and 9999 and
          // enable remote logging when it falls below the distribution percent.
          shouldBeEnabled =
              if (distributionPercent >= 1 || distributionPercent <= 0) {
                // At 1.5 every device is enabled, and at 0 or below none is. For 0.25 the device
                // id is parsed as hex, its hash is reduced mod 10000, and buckets 0 through 2499
                // enable, so a given device id keeps the same answer across calls.
                distributionPercent >= 1
              } else
                Math.abs(BigInteger(deviceId, 16).hashCode()) % 10000 < distributionPercent * 10000
          EventLogger.getInstance().logDebug("RemoteLogging", "Device " + (if (shouldBeEnabled) "falls" else "does not fall") + " within distribution range for remote logging")
        } catch (e: NumberFormatException) {
          // A device id that isn't valid hex leaves shouldBeEnabled false, so logging is disabled.
          EventLogger.getInstance().logError("RemoteLogging", "Exception converting device id to number: " + e)
        }

      }

      if (shouldBeEnabled) {
        enableRemoteLogging(context)
      } else {
        EventLogger.getInstance().logDebug("RemoteLogging", "Disabling remote logging")

        // The appender is removed only when one is attached, so repeated disables change nothing
        // further on the logger.
        if (LogManager.getRootLogger().getAppender(RemoteLoggerAppender.TAG) != null) {
          val rootLogger = LogManager.getRootLogger()
          if (LogManager.getRootLogger().getAppender(RemoteLoggerAppender.TAG) != null) {
            rootLogger.removeAppender(RemoteLoggerAppender.TAG)
          }

          val flushAction = LogFlushAction()
          Completable.fromAction(flushAction)
              .subscribeOn(Schedulers.io())
        }

        PreferencesManager.getInstance().editor.putBoolean("remote_logging_enabled", false).commit()
      }
    }
  }

  /**
   * Prefers the live reader and falls back to the last stored id, then stores the result so the
   * next call can fall back to it.
   */
  fun getPartnerId(context: Context): String? {
    var partnerId: String? = partnerIdReader(context)

    if (partnerId == null) {
      partnerId = PreferencesManager.getInstance().preferences.getString("remote_logging_partner_id", null)
    }

    PreferencesManager.getInstance().editor.putString("remote_logging_partner_id", partnerId).commit()
    return partnerId
  }

  fun RemoteLoggingConfigData.LogLevel.isLoggable(): Boolean {
    val threshold: RemoteLoggingConfigData.LogLevel = config?.log_level ?: RemoteLoggingConfigData.LogLevel.info
    // A level passes when its enum position is at or after the threshold; with no config the
    // threshold is info.
    return threshold.ordinal <= this.ordinal
  }

  fun enableRemoteLogging(context: Context) {
    EventLogger.getInstance().logDebug("RemoteLogging", "Enabling remote logging")
    // Adding only when no appender with this tag exists keeps repeated enables from attaching
    // duplicates.
    if (LogManager.getRootLogger()
            .getAppender(RemoteLoggerAppender.TAG) == null) {
      LogManager.getRootLogger()
          .addAppender(RemoteLoggerAppender(context))
    }

    PreferencesManager.getInstance()
        .editor
        .putBoolean("remote_logging_enabled", true)
        .commit()
  }
}
