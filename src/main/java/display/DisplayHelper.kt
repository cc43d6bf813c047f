/*
 * Formats the context's display metrics as short text for event device info.
 */
package display

import android.content.Context
import android.util.DisplayMetrics

/** The default display's size and density, as the device info of logged events reports them. */
object DisplayHelper {

    /** Width x height in pixels, e.g. "1920x1080". */
    @JvmStatic fun getResolution(context: Context): String {
        val metrics = context.resources.displayMetrics
        return "${metrics.widthPixels}x${metrics.heightPixels}"
    }

    /** The density bucket, e.g. "xhdpi"; an unusual density is reported as its dpi, e.g. "420dpi". */
    @JvmStatic fun getDensity(context: Context): String = densityName(context.resources.displayMetrics.densityDpi)

    /**
     * Only exact bucket values are named; a density between buckets, e.g. 420, is not rounded and
     * comes out as "420dpi". Example: 320 gives "xhdpi" and 213 gives "tvdpi".
     */
    @JvmStatic fun densityName(dpi: Int): String = when (dpi) {
        DisplayMetrics.DENSITY_LOW -> "ldpi"
        DisplayMetrics.DENSITY_MEDIUM -> "mdpi"
        DisplayMetrics.DENSITY_TV -> "tvdpi"
        DisplayMetrics.DENSITY_HIGH -> "hdpi"
        DisplayMetrics.DENSITY_XHIGH -> "xhdpi"
        DisplayMetrics.DENSITY_XXHIGH -> "xxhdpi"
        DisplayMetrics.DENSITY_XXXHIGH -> "xxxhdpi"
        else -> "${dpi}dpi"
    }
}
