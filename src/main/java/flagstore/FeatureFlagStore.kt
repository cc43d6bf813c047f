/*
 * flags is volatile so every thread sees a newly loaded set, and the cache map allows concurrent
 * access.
 */
package flagstore

import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap

/** The loaded feature flags, and the values already worked out from them. */
object FeatureFlagStore {
    @JvmField @Volatile var flags: JsonObject? = null
    @JvmField val featureFlagCache: MutableMap<String, Boolean> = ConcurrentHashMap()
}
