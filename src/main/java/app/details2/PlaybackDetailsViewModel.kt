/*
 * Holds the details screen's playback state: whether playback should start at once, whether
 * details should close after playback ends, and which content to play. handleLaunchIntent derives
 * the two flags from the launching intent's extras and from a deep-link path whose first segment
 * is "play". toString reports the start flag and the content.
 */
package app.details2

import android.content.Intent
import com.symerex.client.connect.core.CoreActivity
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.util.StringUtils

class PlaybackDetailsViewModel {
    @JvmField var shouldStartPlaybackImmediately = false
    @JvmField var closeDetailsOnPlaybackEnded = false
    var contentToPlay: ContentData? = null
        set(c) {
            // Null input and content whose reference type name is "shared_ref", in any letter
            // case, are both stored as null.
            field = if (c == null || "shared_ref".equals(c.refTypeName, ignoreCase = true)) {
                null
            } else {c}
        }
    @JvmField var intentConsumed = false

    /** The same flag and content under the names the mobile details screens call. */
    fun getShouldStartPlaybackImmediately(): Boolean = shouldStartPlaybackImmediately
    /**
     * Goes through the contentToPlay setter, so shared-reference content is dropped here too.
     */
    fun setContent(content: ContentData?) {
        contentToPlay = content
    }

    fun handleLaunchIntent(intent: Intent?) {
        //has intent been consumed? if false, allow shouldStartPlayback if intent says so
        shouldStartPlaybackImmediately = (!intentConsumed
                && (intent?.getBooleanExtra("should_start_playback", false) ?: false))

        //keep this open if already true, or if intent says so
        closeDetailsOnPlaybackEnded = closeDetailsOnPlaybackEnded
                || (intent?.getBooleanExtra("close_details_on_playback_ended", false) ?: false)

        val seekingPositionFromDetailsReopen = intent?.getIntExtra("media_last_seek_position", 0)

        if (intent != null) {
            intentConsumed = false
        }
        val playbackUri = intent?.data
        if (playbackUri != null) {
            val path = StringUtils.toSafeList(playbackUri.pathSegments)
            // Deep-link handling needs at least two path segments: a path /play/123 gives ["play",
            // "123"] and qualifies, while /play alone does not.
            if (!StringUtils.isEmpty(path) && path.size >= 2) {
                //if it was launched from recents, don't try to start playback from universal links
                if (intent!!.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY != 0) {
                    // A launch from recents keeps the flags as the extras set them, even for a
                    // play link.
                    EventLogger.getInstance().logDebug(CoreActivity.TAG, "Launched from recents so not looking for playback options ")
                } else if ("play" == path[0]) {

                    // A "play" first segment forces an immediate start, overriding a false extra
                    // and a consumed intent.
                    shouldStartPlaybackImmediately = true
                    val seekPositionValue: String? = playbackUri.getQueryParameter("seekPosition")
                    if (seekPositionValue != null) {
                        // A non-numeric seekPosition is logged as an error and does not undo the
                        // immediate-start flag.
                        try {
                            seekPositionValue.toLong()
                        } catch (e: NumberFormatException) {
                            EventLogger.getInstance().logError(CoreActivity.TAG, e.message)
                        }
                    }
                }
            }
        }
    }

    override fun toString(): String {
        return "PlaybackDetailsViewModel: " +
                "shouldStartPlaybackImmediately?:$shouldStartPlaybackImmediately, " +
                "contentToPlay?:$contentToPlay"
    }
}
