/*
 * Applies a successful remote config. It builds the bundled layers without local overrides, merges
 * the received JSONObject over them and swaps the result into the manager. It then emits an update
 * when the config changed since an earlier load, records the config and completes the callback.
 */
package com.symerex.client.connect.core.util.clientconfig

import android.content.Context
import com.symerex.client.connect.core.log.EventLogger
import org.json.JSONObject

class ConfigLoadedConsumer<T : Any>(
    val manager: ClientConfigManager,
    val callback: ClientConfig.InitCallback?,
    val context: Context
) : io.reactivex.rxjava3.functions.Consumer<T> {
    override fun accept(jsonObject: T) {
        val configMap = ClientConfigManager.buildConfigMap(context, false)
        ClientConfigOverrider.applyJsonOverrides(configMap, jsonObject as JSONObject)

        manager.configMap = configMap

        EventLogger.getInstance().logInfo(
            ClientConfigManager.TAG,
            "Client Config Manager initialize completed! Total keys: "
                    + manager.configMap.size + ". Continuing startup sequence..."
        )

        // The check compares serialized text: the first load finds lastConfig empty and emits
        // nothing, and an identical repeat also emits nothing.
        if (manager.lastConfig.length() > 0
            && !manager.lastConfig.toString().equals((jsonObject as JSONObject).toString())
        ) {
            manager.configUpdates.onNext(true)
        }

        manager.lastConfig = jsonObject

        callback?.onCompleted()
    }
}
