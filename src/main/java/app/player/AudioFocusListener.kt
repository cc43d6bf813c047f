package app.player

import android.content.Context
import android.media.AudioManager
import android.support.v4.media.session.MediaControllerCompat
import app.imageload.MediaCustomActions
import app.playback.MediaSessionManager

class AudioFocusListener(context: Context) : AudioManager.OnAudioFocusChangeListener {
    @JvmField
    val audioManager: AudioManager? = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    /**
     * The controller is read once, at construction. A later session change is not seen by this
     * listener.
     */
    @JvmField
    val mediaController: MediaControllerCompat? = MediaSessionManager.getInstance().mediaController

    override fun onAudioFocusChange(focusChange: Int) {
        // Android focus-loss codes are negative and gain codes are positive, so the sign alone
        // decides.
        val hasFocus = focusChange >= 0
        focusLost = !hasFocus
        when {
            !hasFocus -> {
                // Lost focus: mute the player.
                mediaController?.let { MediaCustomActions.sendMuteState(it, true) }
            }
            else -> {
                mediaController?.let { MediaCustomActions.sendMuteState(it, false) }
            }
        }
    }

    companion object {
        /**
         * Shared across instances. PlayerAction reads it to decide whether to unmute on cleanup.
         */
        @JvmField
        var focusLost: Boolean = false

        /** Set to start the next main playback with the media session's actions inactive (one start only). */
        @JvmField
        var forceInactive: Boolean = false

        /** Set to unmute on the next resume even on a TV (one resume only). */
        @JvmField
        var forceUnmute: Boolean = false
    }
}
