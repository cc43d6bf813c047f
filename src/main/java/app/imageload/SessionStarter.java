/*
 * Completable body that stops a playback session. A session that is already stopped completes at
 * once. Otherwise a playback-state callback that holds the emitter is registered, and then stop is
 * sent.
 */
package app.imageload;

import mediasession.PlaybackSession;
import android.support.v4.media.session.MediaControllerCompat;

import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.media.session.State;

import rx.CompletableEmitter;
import rx.functions.Action1;

public final class SessionStarter implements Action1
{
	public final PlaybackSession session;

	public SessionStarter(PlaybackSession session)
	{
		this.session = session;
	}

	@Override public void call(Object subscriber)
	{
		CompletableEmitter sessionSubscriber = (CompletableEmitter)subscriber;
		if (session.stateMachine.state == State.STOPPED)
		{
			EventLogger.getInstance().logDebug("MediaSessionFactory", "session already stopped, call onCompleted");
			sessionSubscriber.onCompleted();
		}
		else
		{
			com.symerex.client.connect.core.media.session.PlaybackStateCallback playbackStateCallback = new com.symerex.client.connect.core.media.session.PlaybackStateCallback(session, sessionSubscriber);
			MediaControllerCompat mediaController = session.mediaController;
			// Registered before stop() so the state change that stop causes reaches the callback,
			// which holds the emitter.
			mediaController.registerCallback(playbackStateCallback, null);
			mediaController.getTransportControls().stop();
		}
	}
}
