/*
 * Subclasses supply the context and the two special screens; showResolverError picks between them
 * and otherwise builds the generic alert itself.
 */
package app.player

import android.app.Activity
import android.content.Context
import alert.SimpleAlert
import app.error2.ErrorLabel
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData

/**
 * Shows what comes of a failed playback resolution (the codes of PlaybackResolverException):
 * a past program without catch-up (3) gets the "no longer airing" alert, content that cannot be
 * played as asked (1) gets its playback options, and the rest (recording still too short (4) or
 * failed (5), blocked (7), disaster recovery (8)) an "asset not available" alert with its code.
 */
abstract class PlaybackResolutionPresenter {
    abstract fun getContext(): Context?

    abstract fun showPlayOptions(content: ContentData)

    abstract fun showProgramNotAiringAlert()

    open fun showResolverError(activity: Activity?, errorCode: Int, content: ContentData?) {
        when {
            // Code 3 is checked first; code 1 with null content falls through to the generic alert
            // like any other code.
            errorCode == 3 -> showProgramNotAiringAlert()
            errorCode == 1 && content != null -> showPlayOptions(content)
            else -> {
                val builder = SimpleAlert.SimpleAlertBuilder()
                builder.titleId = R.string.asset_not_available
                // The error code becomes the label's index under the MED prefix, so each code
                // shows its own label text.
                val label = ErrorLabel("MED")
                label.index = errorCode
                builder.code = label.label()
                builder.centered = true
                // With an activity the alert is shown on it; otherwise the builder shows it
                // without one.
                if (activity != null) builder.showWithActivity(activity) else builder.show()
            }
        }
    }
}
