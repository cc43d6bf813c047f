/*
 * Holds app-wide closed-caption state shared by playback code: the enabled and multi-language
 * flags, the menu entries derived from them, a subject for enabled-state changes, and the
 * captioning manager and style settings, which must be assigned before use.
 */
package app.playback

import android.view.accessibility.CaptioningManager
import app.di.DependencyComponent
import app.helpers.AppLogger
import app.playback2.CaptionStyleSettings
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreServices
import rx.subjects.PublishSubject
import java.util.Locale

object CaptionOptions {
    @JvmField
    val TAG: String = CaptionOptions::class.java.simpleName

    @JvmField
    var captionsEnabled: Boolean = false
    @JvmField
    var multipleLanguages: Boolean = false

    @JvmStatic
    val options: ArrayList<String>
        get() {
            val stringProvider = (AppManager.dependencies as DependencyComponent).stringProvider
            // The off entry is always first, so index 0 means captions off and index 1, when
            // present, is the single on entry; the list is rebuilt on every read from the current
            // flags and client config.
            val list = AppLogger.asArrayList(*arrayOf(stringProvider.getString(R.string.cc_off_text)))
            if (multipleLanguages) {
                if (CoreServices.getClientConfig().getBoolean("enable_multiple_close_captions")) {
                    list.add(stringProvider.getFormattedString(R.string.cc_language, Locale("eng").getDisplayName(Locale.ENGLISH)))
                } else {
                    list.add(stringProvider.getString(R.string.cc_on_text))
                }
            }
            return list
        }

    @JvmStatic
    val selectedOption: String
        get() = options.let { if (CaptionOptions.captionsEnabled && it.size > 1) it[1] else it[0] }

    @JvmField
    val captionEnabledChanges: PublishSubject<Boolean> = PublishSubject.create()

    lateinit var captioningManager: CaptioningManager

    lateinit var ccOptions: CaptionStyleSettings
}
