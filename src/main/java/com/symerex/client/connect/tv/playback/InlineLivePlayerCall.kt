/*
 * When called, builds an inline live playback session in the given container, adds it to the
 * factory's shared session list and tells every registered listener. It then returns an Rx
 * Observable that emits a handle to the session.
 */
package com.symerex.client.connect.tv.playback

import android.app.Activity
import android.widget.FrameLayout
import java.util.concurrent.Callable
import mediasession.PlaybackSession
import com.symerex.client.connect.core.datasources.ResponseMapper2
import com.symerex.client.connect.core.lifecycle.LifecycleTaskRunner
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.media.session.MediaSessionFactory
import com.symerex.client.connect.core.media.session.SessionHandleImpl
import rx.internal.util.ScalarSynchronousObservable

class InlineLivePlayerCall(
    val activity: Activity,
    val videoContainer: FrameLayout,
    val sessionType: MediaSessionType
) :
    Callable<Any> {

    override fun call(): Any {
        val sessions = MediaSessionFactory.sessions
        val session = PlaybackSession(activity, videoContainer, "InlineLivePlayer", sessionType, null)
        sessions.add(session)

        for (sessionListener in MediaSessionFactory.listeners) {
            sessionListener.onSessionAdded(session)
        }

        val sessionHandle = SessionHandleImpl(session)
        // Returned as Any to satisfy Callable. Unsubscribing runs LifecycleTaskRunner(13) on the
        // handle, and the handle passes through ResponseMapper2(25) before subscribers get it.
        return rx.Observable.just(sessionHandle)
            .doOnUnsubscribe(LifecycleTaskRunner(sessionHandle, 13))
            .map(ResponseMapper2(25))
    }
}
