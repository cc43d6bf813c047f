/*
 * Reads the last saved client configuration string from a private shared-preferences file and
 * parses it. A missing key and an unparseable string both give null, so one null check covers any
 * unusable saved configuration.
 */
package config

import android.content.Context
import org.json.JSONObject

/** The last client configuration saved on the device, to fall back to when none can be fetched. */
object ConfigStore {
    const val TAG = "ConfigStore"
    private const val PREFS = "client_config_store"
    private const val KEY = "saved_config"

    /** The saved configuration, or null when none was saved. */
    @JvmStatic fun loadSavedConfig(context: Context): JSONObject? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null)?.let {
            try {
                JSONObject(it)
            } catch (e: Exception) {
                null
            }
        }
}
