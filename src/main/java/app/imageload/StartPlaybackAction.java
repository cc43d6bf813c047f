/*
 * Starts the player when an rx emitter is subscribed, and hands that emitter to a player listener
 * that completes it once playback is under way or the start has ended.
 */
package app.imageload;

import mediasession.PlaybackSession;
import android.util.TimingLogger;

import app.player.BasePlayer;
import com.symerex.client.connect.core.media.session.authorization.SessionAuthorization;

import rx.functions.Action1;
import rx.Emitter;

public final class StartPlaybackAction implements Action1 {

    public final PlaybackSession session;

    public final BasePlayer model;

    public final TimingLogger timingLogger;

    public final long startTime;

    public final float speed;

    public final SessionAuthorization authorization;

    public StartPlaybackAction(PlaybackSession session, BasePlayer model, TimingLogger timing, long start, SessionAuthorization auth) {
        this.session = session;
        this.model = model;
        this.timingLogger = timing;
        this.startTime = start;
        // Speed is fixed at 1.0 for every start; only the start time varies between instances.
        this.speed = 1.0f;
        this.authorization = auth;
    }

    @Override // functions.Action1
    public final void call(Object value) {
        Emitter emitter = (Emitter) value;
        // Attaching the timing logger first makes it available to the player during startPlayback.
        this.model.timingLogger = this.timingLogger;
        this.model.startPlayback(this.startTime, this.speed);
        this.model.addListener(new PlayerEventListener(this, emitter));
    }
}
