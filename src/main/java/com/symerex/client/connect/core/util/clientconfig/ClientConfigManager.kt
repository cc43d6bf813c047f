/*
 * Builds the client config map by stacking bundled JSON assets, an optional operator config and
 * optional local overrides, and fetches a remote config from the core services on the io
 * scheduler. load sends the request. Errors pass through MultiActionHandler and the
 * RecordingTabSelector resume function, and whatever still fails reaches ConfigErrorConsumer. A
 * success reaches ConfigLoadedConsumer, which rebuilds the bundled layers without local overrides,
 * merges the remote object on top and replaces configMap. loadLocal fills configMap from the
 * bundled layers plus local overrides only while nothing is loaded. configUpdates and lastConfig
 * are shared with ConfigLoadedConsumer to signal later changes.
 */
package com.symerex.client.connect.core.util.clientconfig

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ResultHandler
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.mobile.recordings.RecordingTabSelector
import com.symerex.client.util.ExceptionFormatter
import com.symerex.client.util.NetworkUtil
import config.ConfigFileLoader
import config.ConfigValidator
import app.di.DependencyComponent
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import app.playback.MultiActionHandler
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.LinkedHashMap
import org.json.JSONObject

/**
 * Initializes and stores the mobile client config.
 * Call [load] function to initialize.
 */
class ClientConfigManager : ClientConfig() {

    /**
     * Emits true when a newly loaded remote config differs from the previous one; a PublishSubject
     * delivers only to subscribers present at emission, so late subscribers miss earlier changes.
     */
    val configUpdates: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * Holds the last remote config applied; it stays empty until the first successful load, which
     * keeps that first load from counting as an update.
     */
    var lastConfig: JSONObject = JSONObject()

    companion object {
        const val TAG = "ClientConfig"

        // Layers go onto a fresh LinkedHashMap in a fixed order: bundled defaults, then the
        // operator config if its asset loads or else the flavored asset, then local overrides when
        // loadExtras is true and they are non-empty. The caller owns the returned map, and
        // ConfigLoadedConsumer merges more into it.
        @JvmStatic
        fun buildConfigMap(context: Context, loadExtras: Boolean): LinkedHashMap<String, Any?> {
            val configMap = LinkedHashMap<String, Any?>()

            val defaultConfigs = ConfigFileLoader.loadAsset(context, "client_config.json")
            ClientConfigOverrider.applyJsonOverrides(configMap, defaultConfigs)

            EventLogger.getInstance().logInfo(ConfigValidator.TAG, "Skipping Validator for Release build.")

            // Apply operator config or flavored config overrides
            val operatorConfig: JSONObject? =
                (AppManager.dependencies as DependencyComponent)
                    .operatorConfigLoader
                    .imageLoader
                    .assetLoader
                    .loadFileAsString("client_config.json")
                    ?.let { clientConfigJson ->
                        EventLogger.getInstance().logDebug("Operator", "Loaded operator client config.")
                        JSONObject(clientConfigJson)
                    }
            // Exactly one of the operator config or the flavored asset is applied, never both.
            ClientConfigOverrider.applyJsonOverrides(
                configMap,
                operatorConfig ?: ConfigFileLoader.loadAsset(context, "flavored_client_config.json")
            )

            if (loadExtras) {
                (ConfigFileLoader.loadLocalOverrides(context))?.run {
                    // A null result skips this through the safe call, and an empty override object
                    // is skipped too.
                    if (length() != 0) {
                        ClientConfigOverrider.applyJsonOverrides(configMap, this)
                    }
                }
            }

            return configMap
        }

    }

    override fun getUpdates(): PublishSubject<Boolean> {
        return configUpdates
    }

    @SuppressLint("CheckResult")
    override fun load(context: Context, callback: ClientConfig.InitCallback?) {
        EventLogger.getInstance().logInfo(TAG, "Client Config Manager initialize started!")

        EventLogger.getInstance().logInfo(ConfigFileLoader.TAG, "Loading remote Client Config")
        // No observeOn follows, so both consumers, and with them the callback and the
        // configUpdates emission, run on whichever thread emits rather than on the main thread.
        RxJavaInterop.toV3Single(
            AppManager.sessionHelper.restConnector.getCoreServices().getClientConfig(
                AppManager.getDeviceName(),
                NetworkUtil.getConnectionInfo(context).type.toString(),
                ExceptionFormatter.format(context),
                "android",
                Build.VERSION.RELEASE,
                Build.MODEL,
                Build.MODEL,
                context.resources.configuration.locale.run { language + "_" + country },
                context.resources.configuration.locale.language, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
                    .toString(),
                "launch_sequence"
            )
        ).subscribeOn(Schedulers.io())
            // The Gson tree becomes the org.json object the consumer merges over the bundled one.
            .map(ResultHandler(context, 1))
            .doOnError(MultiActionHandler(2))
            .onErrorResumeNext(RecordingTabSelector(context, 2) as io.reactivex.rxjava3.functions.Function<Throwable, io.reactivex.rxjava3.core.SingleSource<Any>>)
            .subscribe(
                ConsumerSingleObserver(ConfigLoadedConsumer<Any>(this, callback, context), ConfigErrorConsumer<Throwable>(callback))
            )
    }

    override fun loadLocal(context: Context) {
        // This guard means a config already present, including one set by load, is never replaced
        // by the local layers.
        if (configMap.isEmpty()) {
            ClientConfigManager.buildConfigMap(context, true).let { configs -> configMap = configs }
        }
    }
}
