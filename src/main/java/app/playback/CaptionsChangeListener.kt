/*
 * Keeps CaptionOptions in step with the system caption settings: enable changes refresh the flag,
 * font-scale changes patch the current style settings, and style changes replace them.
 * CaptionOptions.captioningManager and ccOptions must be initialized before any callback fires.
 */
package app.playback

import android.view.accessibility.CaptioningManager
import app.playback2.CaptionStyleSettings
import com.symerex.client.connect.core.log.EventLogger
import java.util.Locale

class CaptionsChangeListener : CaptioningManager.CaptioningChangeListener() {

    override fun onEnabledChanged(enabled: Boolean) {
        // Reads the manager's current state instead of the enabled argument, and logs both values.
        CaptionOptions.captionsEnabled = CaptionOptions.captioningManager.isEnabled
        EventLogger.getInstance().logDebug(CaptionOptions.TAG, "CaptioningChangeListener.onEnabledChanged, enabled=" + enabled + ", state=" + CaptionOptions.captionsEnabled)
    }

    override fun onLocaleChanged(locale: Locale?) {
        EventLogger.getInstance().logDebug(CaptionOptions.TAG, "CaptioningChangeListener.onLocaleChanged, locale=" + locale)
    }

    override fun onFontScaleChanged(fontScale: Float) {
        CaptionOptions.ccOptions.fontScale = fontScale
        EventLogger.getInstance().logDebug(CaptionOptions.TAG, "CaptioningChangeListener.onFontScaleChanged, fontScale=$fontScale")
    }

    override fun onUserStyleChanged(userStyle: CaptioningManager.CaptionStyle) {
        EventLogger.getInstance().logDebug(CaptionOptions.TAG, "CaptioningChangeListener.onUserStyleChanged")
        val fontScale = CaptionOptions.captioningManager.fontScale

        // Builds a fresh settings object from the manager's current font scale, so a scale set
        // earlier on the old object is replaced.
        CaptionOptions.ccOptions = CaptionStyleSettings(userStyle, fontScale)
    }
}
