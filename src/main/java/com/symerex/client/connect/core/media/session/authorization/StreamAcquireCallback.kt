/*
 * Receives the stream session outcome and resumes the suspended authorizePlayback: success yields
 * the manager read from the shared ref plus the media salt, and failure yields a
 * PlaybackException. It also reports the current playback position in seconds.
 */
package com.symerex.client.connect.core.media.session.authorization

import android.support.v4.media.session.MediaControllerCompat
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.media.authorization.PlaybackException
import com.symerex.client.connect.core.media.streammanager.StreamSessionCallback
import com.symerex.client.connect.core.media.streammanager.StreamSessionManager
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.jvm.internal.Ref

class StreamAcquireCallback(
  val continuation: Continuation<SessionAuthorization>,
  val sessionManagerRef: Ref.ObjectRef<StreamSessionManager?>,
  mediaSessionController: MediaControllerCompat
) : StreamSessionCallback {

  override fun onAcquired(mediaSalt: String?) {
    EventLogger.getInstance().logVerbose("PLAYBACKSEQUENCE", "Stream manager session acquired")
    // The ref is assigned by authorizePlayback after acquire returns; if it is still null, this
    // throws instead of resuming.
    val sessionManager = sessionManagerRef.element
      ?: throw UninitializedPropertyAccessException("lateinit property streamSessionManager has not been initialized")
    continuation.resume(SessionAuthorization(sessionManager, mediaSalt))
  }

  /**
   * A continuation may resume only once, so only one of onAcquired or onError may run per request.
   */
  override fun onError(errorMessage: String, mediaSalt: String?, eventId: Long) {
    continuation.resumeWithException(PlaybackException(errorMessage, eventId, mediaSalt))
  }

  /**
   * Position is in milliseconds; integer division gives whole seconds, so 90500 becomes 90.
   */
  override val currentMediaTime = { mediaSessionController.playbackState.position / 1000 }
}
