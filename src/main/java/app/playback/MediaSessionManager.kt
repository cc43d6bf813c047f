/*
 * Tracks the playback session the app treats as current, along with its media controller, through
 * a shared instance that is created lazily. createSession registers a main session with
 * MediaSessionFactory, notifies the listeners, makes the session current and attaches a controller
 * to its token. A listener registered at construction clears both fields when that exact session
 * is removed, and onStop reports auto-resume as off through the controller.
 */
package app.playback

import android.support.v4.media.session.MediaControllerCompat
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import app.imageload.MediaCustomActions
import app.imageload.PlaybackBlocker
import mediasession.PlaybackSession
import com.symerex.client.connect.core.media.UserExperienceModel
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.media.session.MediaSessionFactory
import com.symerex.client.connect.core.media.session.SessionHandleImpl

class MediaSessionManager {
    lateinit var userExperienceModel: UserExperienceModel

    @JvmField
    var currentSession: PlaybackSession? = null

    @JvmField
    var mediaController: MediaControllerCompat? = null

    /**
     * Null when there is no current session; otherwise it is the session object held inside the
     * current one.
     */
    val currentPlayer: playback.PlaybackSession?
        get() {
            return if (currentSession == null) {
                null
            } else {
                currentSession!!.session
            }
        }

    init {
        val listener =  object : MediaSessionFactory.SessionListener {

            override fun onSessionAdded(session: PlaybackSession) {}

            override fun onSessionRemoved(session: PlaybackSession) {
                // This is an identity comparison, so removing any other session leaves the current
                // session and its controller untouched.
                if (session === currentSession) {
                    currentSession = null
                    mediaController = null
                }
            }
        }

        userExperienceModel = UserExperienceModel()

        MediaSessionFactory.listeners.add(listener)
        // Reversing after the append moves this listener to the front of the shared list, so it is
        // notified first.
        MediaSessionFactory.listeners.reverse()
    }

    fun createSession(activity: FragmentActivity, videoView: FrameLayout, mediaUrl: String?, uiActionsCallback: PlaybackBlocker): SessionHandleImpl {
        val playbackSession = PlaybackSession(activity, videoView, mediaUrl ?: "", MediaSessionType.MAIN, uiActionsCallback)
        MediaSessionFactory.sessions.add(playbackSession)

        MediaSessionFactory.listeners.forEach { it.onSessionAdded(playbackSession) }

        val handle = SessionHandleImpl(playbackSession)
        currentSession = playbackSession

        // The session is already registered and current at this point; a controller failure is
        // rethrown as an AssertionError, which handlers that catch only Exception do not catch.
        try {
            mediaController = MediaControllerCompat(activity, playbackSession.mediaSessionToken)
        } catch (e: Exception) {
            throw AssertionError("Exception while creating MediaController", e)
        }

        return handle
    }

    /**
     * The app's main screen stopped (went to the background): the media session's custom actions
     * are marked inactive, as a playback started in the background marks them.
     */
    fun onStop() {
        mediaController?.let { MediaCustomActions.sendAutoResumeState(it, false) }
    }

    companion object {
        @JvmField
        var sharedInstance: MediaSessionManager? = null

        @JvmStatic
        fun getInstance(): MediaSessionManager {
            // Created on the first call; later calls return the same instance until sharedInstance
            // is reassigned.
            if (sharedInstance == null) {
                sharedInstance = MediaSessionManager()
            }
            return sharedInstance!!
        }
    }
}
