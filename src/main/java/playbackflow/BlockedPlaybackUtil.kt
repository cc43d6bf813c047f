/*
 * prepareToPlay is the gate a caller checks before playing. False means play on. True means the
 * caller must hold playback: beforeWarmUp has already run, and resuming is left to the
 * OnResultListener once the overlay accepts the PIN. The unlocked content id is stored on the
 * session model, so later checks of the same content pass without asking again.
 */
package playbackflow

import androidx.fragment.app.FragmentActivity
import app.parental.ParentalControlUtils
import com.symerex.client.connect.core.util.metadata.MetadataTemplate
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.settings.parental.TVParentalControlOverlay
import mediasession.PlaybackSession

/**
 * Holds remote play and seek on content that its parental rating blocks: the player stops before
 * it warms up again, the PIN is asked, and the right PIN unlocks the content and resumes play.
 */
object BlockedPlaybackUtil {

    interface OnResultListener {
        fun doResume()
    }

    interface BeforeWarmUpListener {
        fun beforeWarmUp()
    }

    /** True (and the PIN asked) while the session's content is blocked and not yet unlocked. */
    @JvmStatic
    fun prepareToPlay(onResult: OnResultListener, beforeWarmUp: BeforeWarmUpListener, session: PlaybackSession?): Boolean {
        val model = session?.session ?: return false
        // Program content takes precedence over the session's content; when neither is set,
        // nothing blocks.
        val content = model.programContent ?: model.content ?: return false
        // The stored unlock matches only the same content id, so new content is checked against
        // its rating again.
        if (content.id == model.unlockedContentId || !ParentalControlUtils.isBlockedByRating(content)) {
            return false
        }
        beforeWarmUp.beforeWarmUp()
        // Without a FragmentActivity, or without a TvMainFragment that has a ui controller,
        // playback stays held (true) but no PIN prompt appears.
        val host = (session.activityRef.get() as? FragmentActivity)?.supportFragmentManager?.fragments
                ?.filterIsInstance<TvMainFragment>()?.firstOrNull()?.uiController ?: return true
        TVParentalControlOverlay.show(MetadataTemplate.formatMetadata(content, "{parental_guidance_rating}"), host,
                object : ParentalControlUtils.PinCallback {
                    override fun onSuccess() {
                        model.unlockedContentId = content.id
                        onResult.doResume()
                    }

                    // Cancelling leaves the content locked and never calls doResume, so playback
                    // stays stopped.
                    override fun onCancel() {}
                })
        return true
    }
}
