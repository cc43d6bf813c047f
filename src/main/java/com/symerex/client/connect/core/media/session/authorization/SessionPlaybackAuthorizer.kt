/*
 * Authorizes playback in two suspending stages. Unless the item is muted, it first waits for the
 * location, network and in-home checks to finish. It then decides from profile settings, client
 * config, channel media class and autoPlay whether a stream session is needed. If one is needed,
 * it suspends until StreamAcquireCallback resumes it with the manager and salt or with an error.
 * authorizePlaybackSingle exposes the same flow to RxJava callers.
 */
package com.symerex.client.connect.core.media.session.authorization

import android.app.Activity
import android.content.Context
import android.support.v4.media.session.MediaControllerCompat
import app.di.DependencyComponent
import app.playback.media.MediaItem
import app.startup.StartupTasks
import app.stream.logging.StreamSessionRequest
import com.arvigwifi.tv.platform.R
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.media.constants.MediaConstants.MEDIA_TYPE
import com.symerex.client.connect.core.media.streammanager.StreamSessionManager
import com.symerex.client.util.StringUtils
import com.symerex.client.util.rxSingle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import playback.PlaybackSession
import bratera.InHomePlaybackCheck
import bratera.LocationPlaybackCheck
import bratera.NetworkPlaybackCheck

object SessionPlaybackAuthorizer {

  suspend fun authorizePlayback(
    appContext: Context,
    activity: Activity?,
    authController: AuthController,
    authorizingSessionModel: PlaybackSession,
    params: MediaItem,
    manifestUrl: String,
    mediaSessionController: MediaControllerCompat
  ): SessionAuthorization {

    // Muted playback skips every check; if a check fails, ErrorConsumer resumes with its error, so
    // this function throws and no stream is acquired.
    if (!params.configuration.muted) {
      // Wait until all playback checks have completed
      suspendCoroutine { continuation: Continuation<Unit> ->
        val startupTasks = StartupTasks().apply {
          startupRefresh = !AppManager.isTvDevice
        }

        (activity ?: appContext).let { checkContext ->
          mutableListOf<Completable>().apply {

            // The location check needs an Activity
            if (checkContext is Activity) {
              add(startupTasks.wrapTask(LocationPlaybackCheck(checkContext)))
            }
            // Always uses the application context, so this check runs whether or not an Activity
            // was given; without an Activity only this and the in-home check run.
            add(startupTasks.wrapTask(NetworkPlaybackCheck(checkContext.applicationContext)))

            add(startupTasks.wrapTask(InHomePlaybackCheck(authorizingSessionModel.content)))

          }
        }.apply {

          // The merged Completable completes only after every check completes and fails on the
          // first error; the result is delivered on the main thread before the continuation
          // resumes.
          Completable.merge(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CompletionAction(continuation), ErrorConsumer(continuation))
        }
      }
    }

    val configuration = params.configuration

    // Only live items carry channel data; for other media types it is null, which never blocks
    // stream acquisition.
    val channelData = if (authorizingSessionModel.mediaType == MEDIA_TYPE.LIVE) {
      authorizingSessionModel.content?.epgChannel?.channelData
    } else null

    (AppManager.dependencies as DependencyComponent).stringProvider.getString(R.string.pref_stream_manager)

    // No stream session for media classes that the client config excludes from stream checks
    val acquireStream = (AppManager.dependencies as DependencyComponent).profileManager.shouldUseStreamManager() == true &&
      (AppManager.dependencies as DependencyComponent).clientConfig
        .getJSONArray("stream_check_disabled_media_classes").let { disabledMediaClasses ->

          (channelData == null || !StringUtils.hasText(channelData.media_class) ||
            (0 until disabledMediaClasses.length()).none {
              // Example: if the disabled list contains the channel's media_class, none() is false
              // and no stream is acquired; a null channel or blank media_class skips the list, and
              // autoPlay must still be true.
              disabledMediaClasses.optString(it) == channelData.media_class
            }) && configuration.autoPlay
        }

    // Callers get a SessionAuthorization with both fields null, meaning no stream session was
    // taken.
    if (!acquireStream) {
      return SessionAuthorization()
    }

    EventLogger.getInstance().logVerbose("PLAYBACKSEQUENCE", "acquire stream session")

    val sessionRequest =
      StreamSessionRequest(
        appContext, authController, params.playerType, manifestUrl, mediaSessionController
      )

    // Suspends until the callback resumes with a SessionAuthorization or a PlaybackException.
    return suspendCoroutine { continuation ->

      val sessionManagerRef = Ref.ObjectRef<StreamSessionManager?>()

      // The callback holds the same ref, so it reads the manager assigned here when onAcquired
      // runs.
      sessionManagerRef.element = StreamSessionManager.acquire(
        params, StreamAcquireCallback(continuation, sessionManagerRef, mediaSessionController),
        listOf(sessionRequest)
      )
      // Starts only after the ref has been assigned; a null manager is not started.
      sessionManagerRef.element?.start()
    }
  }

  /**
   * Same authorization flow wrapped with rxSingle for callers that use RxJava.
   */
  fun authorizePlaybackSingle(
    appContext: Context, activity: Activity?, authController: AuthController,
    authorizingSessionModel: PlaybackSession, params: MediaItem, manifestUrl: String,
    mediaSessionController: MediaControllerCompat
  ) = rxSingle {
    authorizePlayback(
      appContext, activity, authController, authorizingSessionModel, params, manifestUrl,
      mediaSessionController
    )
  }
}
