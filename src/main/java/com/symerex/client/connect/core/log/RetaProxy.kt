/*
 * Sets up the Reta client once per process and routes Reta's own log output into EventLogger.
 * initialize returns early when reporting is off or the Registry is already initialized. Otherwise
 * it prepares a RetaInstance.Builder with a KeyNameConverter filter and calls initRetaInstance,
 * which adds the logger, batch settings, client and error callback and then builds. After that,
 * initialize subscribes the Reta event logger and fills the global event context. Any exception
 * during setup is caught and logged, not rethrown.
 */
package com.symerex.client.connect.core.log

import app.auth.RetaJwtTokenProvider
import app.di.DependencyComponent
import app.error2.ErrorLabel
import app.playback5.RetaEventLogger
import app.reta.KeyNameConverter
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.event.error.ErrorEvent
import com.symerex.client.connect.core.operator.data.OperatorRetaConfig
import com.symerex.client.connect.core.util.ClientConfigValues
import com.symerex.client.connect.core.util.ContentUtils
import com.torvatro.kmm.reta.api.RetaClient
import com.torvatro.kmm.reta.log.LogLevel
import retalogger.Logger2Impl
import java.io.File
import java.util.Locale
import retainstance.RetaInstance
import retaregistry.Registry

class RetaProxy {

    val logTag = "RetaProxy"

    /**
     * This throws if no project id can be found; initialize calls it inside its try block, so the
     * failure is logged there.
     */
    fun initRetaInstance(builder: RetaInstance.Builder, debug: Boolean, context: AppManager) {
        val bridge = RetaLogBridge(this)
        val logger = Logger2Impl(bridge).apply {
            this.debug = debug
        }

        val batchSize = (AppManager.dependencies as DependencyComponent).clientConfig.getInt("reta_batch_size")
        val deleteEventsAfterMin = (AppManager.dependencies as DependencyComponent).clientConfig.getInt("reta_delete_events_after_min")

        // debugMode is always false here, and the debug argument only affects the library's
        // logger.
        builder.apply {
            this.debugMode = false
            this.logger = logger
            this.batchSize = batchSize
            this.deleteEventsAfterMinutes = deleteEventsAfterMin
        }

        val jwtProvider = RetaJwtTokenProvider(context, logger)

        // Operator settings are read from a JSON file on the device only for a chameleon operator
        // whose host config has loaded; otherwise this is null.
        val retaOperatorConfig = if (ContentUtils.isChameleonOperator()) {
            ((AppManager.dependencies as DependencyComponent).operatorConfigLoader).run {
                if (this.isHostConfigLoaded()) {
                    imageLoader
                        .assetLoader
                        .readJson(
                            File(
                                File("/data/vendor/mobi/" + "chameleon/assets"),
                                "reta_config.json"
                            ), OperatorRetaConfig::class.java
                        ) as OperatorRetaConfig?
                } else {
                    null
                }
            }
        } else null

        // The operator config's topic is used when it is present and not empty; otherwise the
        // topic comes from a string resource looked up by name.
        val pubSubSubscription = (retaOperatorConfig?.pubsub_topic_id ?: "").ifEmpty {
            val host =
                (if (!"".isBlank()) "" + "_" else "") +
                        "pubsub_topic_id"
            // If no such resource exists, getIdentifier returns 0 and getString throws
            // Resources.NotFoundException, which initialize catches.
            context.getString(context.resources.getIdentifier(host, "string", context.packageName))
        }

        // The cached JWT configuration is tried first; if it lacks project_id, the configuration
        // is loaded and read again, and a still-missing id throws.
        val projectId = jwtProvider.run {
            configuration?.get("project_id") ?: run {
                loadConfiguration()
                configuration?.get("project_id")
            }
        } ?: throw Exception("error fetching project id")
        builder.client = RetaClient(projectId, pubSubSubscription, jwtProvider)
        builder.maxEventStoreThreshold = (AppManager.dependencies as DependencyComponent).clientConfig.getInt("reta_max_event_store_threshold")
        // Each Reta upload error becomes an ErrorEvent whose label carries the index, retry count
        // and HTTP error code under the "RETA" label.
        builder.onErrorEvent = { index, retryCount, httpErrorCode, expMessage ->
            val errorlabel = ErrorLabel("RETA")
            errorlabel.index = index
            errorlabel.retryCount = retryCount
            errorlabel.httpErrorCode = httpErrorCode
            val formatedLable = errorlabel.label()
            EventLogger.getInstance().postEvent(ErrorEvent(formatedLable, expMessage, "Reta Error"))
        }
        builder.build()
    }


    /**
     * initialize Reta via [context]
     */
    @Synchronized
    fun initialize(context: AppManager, debug: Boolean) {
        if (!ContentUtils.isRetaReportingEnabled()) {
            return
        }
        // Together with @Synchronized, this makes repeated or concurrent calls on one RetaProxy do
        // nothing after the first successful setup.
        val isInit = Registry.isInitialized()
        if (isInit) {
            EventLogger.getInstance().logDebug(logTag, "Reta is already initialized. Can not re-initialize again")
            return
        }
        try {
            val builder = RetaInstance.Builder(context)
            val nameConverter = KeyNameConverter(context)
            // This check keeps the filter from being added twice if the builder already holds an
            // equal one.
            if (!builder.eventFilters.contains(nameConverter)) {
                builder.eventFilters.add(nameConverter)
            }
            initRetaInstance(builder, debug, context)
            EventLogger.getInstance().run {
                if (ContentUtils.isRetaReportingEnabled()) {
                    subscribe("RetaLogger", RetaEventLogger())
                }
            }
            // Device info is set on a separate thread so initialize does not wait for it, while
            // app info and platform are set synchronously below.
            Thread { EventLogger.getInstance().eventContext.setDeviceInfo(context, AppManager.getDeviceTypeGaLabel()) }.start()
            configureAppInfo()
            EventLogger.getInstance().eventContext.setDevicePlatformAndVersion()
        } catch (e: Exception) {
            EventLogger.getInstance().logError(logTag, ("Exception while initializing Reta $e"))
        }
    }

    companion object {
        fun log(
            retaProxy: RetaProxy,
            tag: String,
            message: String,
            level: LogLevel,
        ) {
            // Trace through Error map one to one; any other level (Fatal) is logged as an error.
            when (level) {
                LogLevel.Trace -> EventLogger.getInstance().logVerbose(
                    tag,
                    message
                )

                LogLevel.Debug -> EventLogger.getInstance().logDebug(
                    tag,
                    message
                )
                LogLevel.Info -> EventLogger.getInstance().logInfo(
                    tag,
                    message
                )
                LogLevel.Warn -> EventLogger.getInstance().logWarn(
                    tag,
                    message
                )
                LogLevel.Error -> EventLogger.getInstance().logError(
                    tag,
                    message
                )
                else -> EventLogger.getInstance().logError(
                    tag,
                    message
                )
            }
        }

        /**
         * Configuration means adding common app parameters in the global event context.
         */
        fun configureAppInfo() {
            val eventContext = EventLogger.getInstance().eventContext
            // The carrier and base path become empty strings when null, and the language is always
            // "English", whatever the device locale.
            eventContext.setAppInfo(ClientConfigValues.carrier ?: "", ClientConfigValues.getBasePath() ?: "", Locale("en").getDisplayLanguage(Locale.ENGLISH))
        }
    }
}
