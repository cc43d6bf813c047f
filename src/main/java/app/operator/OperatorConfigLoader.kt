/*
 * Reads operator JSON configuration from fixed files on the device through an AssetLoader held by
 * the image loader. The host config is read once and cached, and the auth config can only be read
 * after that. Callers should call loadHostConfig before loadAuthConfig, which otherwise returns
 * null.
 */
package app.operator

import android.content.Context
import com.symerex.client.connect.core.assets.AssetLoader
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.operator.data.OperatorAuthConfig
import com.symerex.client.connect.core.operator.data.OperatorHostConfig
import java.io.File

/**
 * Loads configuration data from Operator Config files.
 */
class OperatorConfigLoader(appContext: Context) {

    /**
     * Also serves as the source of the AssetLoader used for the JSON reads.
     */
    val imageLoader = OperatorImageLoader(AssetLoader(appContext))
    /**
     * Cached result of loadHostConfig; null until a read succeeds.
     */
    var hostConfig: OperatorHostConfig? = null


    fun isHostConfigLoaded(): Boolean = hostConfig != null

    /**
     * While the cache is null, every call reads the file again. Once a non-null config has been
     * read, later calls return it without reading.
     */
    fun loadHostConfig(): OperatorHostConfig? {
        if (hostConfig == null) {
            hostConfig = imageLoader.assetLoader.readJson(
                File(File("/data/vendor/mobi/" + "chameleon"), "host_config.json"),
                OperatorHostConfig::class.java
            ) as OperatorHostConfig?
            EventLogger.getInstance().logDebug("OperatorConfig", "Loaded Host Config: $hostConfig")
        }
        return hostConfig
    }

    /**
     * The result is not cached, so each call reads the file again. Returns null before the host
     * config has loaded.
     */
    fun loadAuthConfig(): OperatorAuthConfig? {
        return when {
            isHostConfigLoaded() -> {
                return imageLoader.assetLoader.readJson(
                    File(File("/data/vendor/mobi/" + "chameleon/assets"), "auth_config.json"),
                    OperatorAuthConfig::class.java
                ).let { it as OperatorAuthConfig? }.also {
                    EventLogger.getInstance().logDebug("OperatorConfig", "Loaded Auth Config")
                }
            }
            else -> null
        }
    }
}
