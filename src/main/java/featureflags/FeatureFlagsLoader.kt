/*
 * Installs a new flag set in FeatureFlagStore, drops the cached values worked out from the
 * previous set, then marks flags initialized.
 */
package featureflags

import android.content.Context
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.symerex.client.connect.core.featureflags.FeatureFlags
import flagstore.FeatureFlagStore

/**
 * Loads the feature flags: the operator's file when there is one, else the app's bundled
 * feature_flags.json, else none (every flag then takes its default).
 */
object FeatureFlagsLoader {
    private const val BUNDLED = "feature_flags.json"

    @JvmStatic fun load(context: Context, json: String?) {
        // A failure to open or read the bundled file gives no text, so an empty flag object is
        // stored.
        val text = json ?: try {
            context.assets.open(BUNDLED).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            null
        }
        // Malformed or non-object JSON throws here, leaving the old flags and the cache as they
        // were.
        FeatureFlagStore.flags = text?.let { JsonParser.parseString(it).asJsonObject } ?: JsonObject()
        FeatureFlagStore.featureFlagCache.clear()
        FeatureFlags.isInitialized = true
    }
}
