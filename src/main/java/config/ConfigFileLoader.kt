/*
 * Reads JSON configuration from a named asset or from a fixed-name overrides file in the app's
 * private files directory. Both readers swallow every exception, so callers never see a parse or
 * I/O error. The asset reader then yields an empty object and the overrides reader yields null,
 * which lets a caller tell "no overrides" apart from an empty overrides object.
 */
package config

import android.content.Context
import org.json.JSONObject
import java.io.File

/**
 * Reads client configuration files: the ones bundled in the app's assets, and the local overrides
 * file a developer may leave in the app's files directory.
 */
object ConfigFileLoader {
    const val TAG = "ConfigFileLoader"
    private const val LOCAL_OVERRIDES = "client_config_overrides.json"

    /** The bundled asset as JSON; an empty object when it is missing or unreadable. */
    @JvmStatic fun loadAsset(context: Context, name: String): JSONObject = try {
        // use closes the asset reader even when reading throws.
        JSONObject(context.assets.open(name).bufferedReader().use { it.readText() })
    } catch (e: Exception) {
        JSONObject()
    }

    /** The local overrides, or null when there are none. */
    @JvmStatic fun loadLocalOverrides(context: Context): JSONObject? {
        val file = File(context.filesDir, LOCAL_OVERRIDES)
        return if (file.exists()) try {
            JSONObject(file.readText())
        } catch (e: Exception) {
            null
        } else null
    }
}
