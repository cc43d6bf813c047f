/*
 * Resolves a boolean flag when it is read as a delegated property, and builds a rotation matrix
 * from a previous one. `getValue` returns a cached result from `FeatureFlagStore` if one exists.
 * Otherwise it tries the override, then the gate, then the loaded flags, then the default, and
 * stores the result in the cache. The companion function is separate from the flag logic: it keeps
 * only the part of a rotation that lies in the x–z plane.
 */
package featureflag

import android.opengl.Matrix
import flagstore.FeatureFlagStore
import androidx.media3.common.util.TimedValueQueue
import kotlin.math.sqrt
import kotlin.reflect.KProperty

class FeatureFlag {
    val key: Any
    val gate: Any?
    val override: Any?
    var default: Boolean = false

    constructor(
        key: String,
        default: Boolean,
        gate: (() -> Boolean)? = null,
        override: (() -> Boolean?)? = null
    ) {
        this.key = key
        this.default = default
        this.gate = gate
        this.override = override
    }

    constructor() {
        key = FloatArray(16)
        gate = FloatArray(16)
        override = TimedValueQueue<Any>()
    }

    @Suppress("UNCHECKED_CAST")
    operator fun getValue(thisRef: Any?, property: KProperty<*>): Boolean {
        val flagKey = key as String
        // A cached entry is returned without calling the override or the gate again, so a flag
        // keeps its first computed value for as long as the store keeps that cache entry.
        FeatureFlagStore.featureFlagCache[flagKey]?.let { return it }

        val flags = FeatureFlagStore.flags ?: throw IllegalStateException(
            "FeatureFlags not initialized, make sure they are initialized in your " +
                "application class"
        )

        // check the override first, then the gate, then the loaded flags
        val overridenValue = (override as (() -> Boolean?)?)?.invoke()
        // Example: the override returns null and the gate returns false, so the result is false
        // even if the loaded flags hold true for this key.
        val result = when {
            overridenValue != null -> overridenValue
            (gate as (() -> Boolean)?)?.invoke() == false -> false
            flags.has(flagKey) -> flags.get(flagKey).asBoolean
            else -> default
        }

        FeatureFlagStore.featureFlagCache[flagKey] = result
        return result
    }

    companion object {
        @JvmStatic
        fun setRotationMatrix(rotationMatrix: FloatArray, prevRotationMatrix: FloatArray) {
            // Starting from identity leaves the y row and y column as 0 and 1, because the lines
            // below set only the x and z entries.
            Matrix.setIdentityM(rotationMatrix, 0)

            /* Projection of rotation matrix to xOz-plane. */
            val sinBeta = prevRotationMatrix[8]
            val cosBeta = prevRotationMatrix[10]
            // Normalising keeps the result a pure rotation. For example, sinBeta 0.3 and cosBeta
            // 0.4 give mag 0.5, so the entries become 0.6 and 0.8. If both inputs are 0, the float
            // division yields NaN.
            val mag = sqrt(cosBeta * cosBeta + sinBeta * sinBeta)
            rotationMatrix[0] = cosBeta / mag
            rotationMatrix[2] = sinBeta / mag
            rotationMatrix[8] = -sinBeta / mag
            rotationMatrix[10] = cosBeta / mag
        }
    }
}
