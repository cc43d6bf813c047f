/*
 * Sends log4j events to remote logging through RemoteLogger. The constructor reads the token and
 * URLs from resources and the client config, then fills and builds a RemoteLogger.Builder with the
 * enable flags, batch size, send interval and storage cap. append first drops events from excluded
 * categories. It uses the dynamic RemoteLoggingManager config when one exists, or else the fixed
 * EXCLUDED_CATEGORIES. It then checks the event's level against RemoteLoggingManager and passes
 * the message, level name, timestamp and a copy of the base fields to RemoteLogger.log2. close
 * hands its work to the io scheduler without waiting.
 */
package com.symerex.client.connect.core.log

import android.content.Context
import app.di.DependencyComponent
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.epg.EpgActionDispatcher
import com.symerex.client.connect.core.log.remotelogging.RemoteLoggingManager
import com.symerex.client.connect.core.log.remotelogging.RemoteLoggingManager.isLoggable
import com.symerex.client.rest.data.remotelogging.RemoteLoggingConfigData
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import org.apache.log4j.Level
import org.apache.log4j.spi.LoggingEvent
import rx.Single
import rx.schedulers.Schedulers

/**
 * Log4J appender for Loggly and ELK. Uses [RemoteLogger]
 * for sending log events remotely.
 * Loggly logging is enabled via the enable_loggly_logging client config flag.
 */
class RemoteLoggerAppender(context: Context?) : org.apache.log4j.AppenderSkeleton() {

    /**
     * The context must not be null despite its nullable type, because the !! on the next line
     * throws NullPointerException.
     */
    init {
        name = TAG
        val logglyToken = context!!.getString(R.string.loggly_token)
        val logglyUrl = context.getString(R.string.loggly_server_url)
        // The ELK URL is a template, and its {carrierproductversion} placeholder is filled from
        // the REST settings provider's carrier product version.
        val elkUrl = context.getString(R.string.elk_url).replace(
            "{carrierproductversion}",
            (AppManager.dependencies as DependencyComponent).restSettingsProvider.get().carrierProductVersion
        )
        RemoteLogger.Builder(context, logglyToken).apply {
            // Loggly needs both the build resource flag and the client config flag to be on, while
            // ELK depends only on the client config flag.
            logglyEnabled =
                context.resources.getBoolean(R.bool.enable_loggly) && CoreServices.getClientConfig()
                    .getBoolean("enable_loggly_logging")
            elkEnabled = CoreServices.getClientConfig().getBoolean("enable_elk_logging")
            this.logglyUrl = logglyUrl
            this.elkUrl = elkUrl

            val batchSize: Int =
                (AppManager.dependencies as DependencyComponent).clientConfig.getInt("logging_batch_size")
            // Values of zero or below fall back to the defaults; for example, a logging_batch_size
            // of 0 gives 1000, while 250 stays 250.
            this.batchSize = if (batchSize > 0) batchSize else 1000

            val durationSecs: Int =
                (AppManager.dependencies as DependencyComponent).clientConfig.getInt("logging_flush_duration_secs")
            this.sendIntervalSeconds = if (durationSecs > 0) durationSecs else 60

            // Local storage for unsent events is capped at 500000 bytes.
            this.maxStorageBytes = 500000
            build()
        }
    }

    override fun close() {
        // The upload runs on the io scheduler, so close returns right away; a failure is only
        // logged.
        rx.Completable.fromAction(RefreshAction(0))
            .subscribeOn(Schedulers.io())
            .subscribe({}, { EpgActionDispatcher(1).call(it) })
    }

    /**
     * No layout is needed because append builds its own message text from the rendered message and
     * the thread name.
     */
    override fun requiresLayout(): Boolean {
        return false
    }

    override fun append(loggingEvent: LoggingEvent) {
        // If there is a dynamic config, check its exclusion list.
        RemoteLoggingManager.config
            ?.run {
                // Check logger category against exclusion list
                val categoryName = loggingEvent.categoryName
                // The dynamic exclusion list is compared with the lowercased category, so its
                // entries must be lowercase; for example, "Analytics" is checked as "analytics".
                // When a config exists, EXCLUDED_CATEGORIES is not consulted, and a null list
                // excludes nothing.
                if (exclusion_list?.contains(categoryName.lowercase(Locale.ROOT)) == true) {
                    // STOP NOW
                    return
                }
            } ?: run {
            // Check logger category against exclusion list
            val categoryName: String = loggingEvent.categoryName
            // The fallback check is exact and case-sensitive against the raw category name.
            if (EXCLUDED_CATEGORIES.contains(categoryName)) {
                // STOP NOW
                return
            }
        }

        // Let the embedded logger do this work.
        val message = StringBuilder()
            .append(loggingEvent.getRenderedMessage())
            .append(" thread - ").append(loggingEvent.getThreadName()).toString()
        // The copy is a snapshot, so later changes to baseFields do not affect this event's
        // fields.
        val fields = Collections.unmodifiableMap(HashMap(RemoteLoggingManager.baseFields))
        // log4j level values: TRACE, DEBUG, INFO, WARN, ERROR
        when ((loggingEvent.getLevel() as Level).toInt()) {
            // These are log4j's integer level values, and only these five are forwarded; any other
            // value, such as FATAL (50000), matches no branch and the event is dropped.
            5000 -> {
                // Each branch sends only if that level passes RemoteLoggingManager's loggable
                // check.
                if (RemoteLoggingConfigData.LogLevel.trace.isLoggable()) {
                    RemoteLogger.log2(
                        loggingEvent.categoryName,
                        message,
                        "trace",
                        System.currentTimeMillis(), fields
                    )
                }
            }
            10000 -> {
                if (RemoteLoggingConfigData.LogLevel.debug.isLoggable()) {
                    RemoteLogger.log2(
                        loggingEvent.categoryName,
                        message,
                        "debug",
                        System.currentTimeMillis(), fields
                    )
                }
            }
            20000 -> {
                if (RemoteLoggingConfigData.LogLevel.info.isLoggable()) {
                    RemoteLogger.log2(
                        loggingEvent.categoryName,
                        message,
                        "info",
                        System.currentTimeMillis(), fields
                    )
                }
            }
           // A WARN event is sent with the level name "warning", not "warn".
           30000 -> {
                if (RemoteLoggingConfigData.LogLevel.warn.isLoggable()) {
                    RemoteLogger.log2(
                        loggingEvent.categoryName,
                        message,
                        "warning",
                        System.currentTimeMillis(), fields
                    )
                }
            }
             40000 -> {
                 if (RemoteLoggingConfigData.LogLevel.error.isLoggable()) {
                     RemoteLogger.log2(
                         loggingEvent.categoryName,
                         message,
                         "error",
                         System.currentTimeMillis(), fields
                     )
                 }
             }
        }
    }

    companion object {
        @JvmField
        val TAG: String = RemoteLoggerAppender::class.java.simpleName
        @JvmField
        val EXCLUDED_CATEGORIES: Set<String> = object : HashSet<String>() {
            init {
                // Add all categories which are not submitted to remote logging
                add("Analytics")
                add("ClientConfig")
                add("ConsoleLogger")
                add("CountlyLogger")
                add("EASAlertListener")
                add("EpgDataLoader")
                add("GreenDaoLookup")
                add("LoadingFragment")
                add("MenuRowPresenter")
                add("MobiLog")
                add("MobiTalsaRaProvider")
                add("MultiSectionLoader")
                add("PlaybackAuthenticator")
                add("PlaybackOverlayFragment")
                add("ServerClock")
                add("TVMainActivity")
                add("VideoEngagementTask")
                add("TalsaRaListener")

                add("com.symerex.client.config.ClientConfig")
                add("com.symerex.client.personalization.UserPrefsModel")
                add("com.symerex.client.vending.offers.OffersDataSourceImpl")
                add("com.pusher.client.connection.websocket.WebSocketConnection")
            }
        }
    }
}
