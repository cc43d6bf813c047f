/*
 * Moves the session's state machine to STOPPED. When the stop was part of a restart, it starts
 * playback again with the same timing logger, restart flag and callback.
 */
package app.imageload;

import mediasession.PlaybackSession;
import android.util.TimingLogger;

import com.symerex.client.connect.core.media.session.State;

import functions.Action;

public final class StopPlaybackAction implements Action {

    public final PlaybackSession session;

    public final TimingLogger timingLogger;

    public final boolean restartRequested;

    public final Action callback;

    public StopPlaybackAction(PlaybackSession session, TimingLogger timing, boolean restartRequested, Action action) {
        this.session = session;
        this.timingLogger = timing;
        this.restartRequested = restartRequested;
        this.callback = action;
    }

    @Override // functions.Action
    public final void call() {
        SessionStateManager stateManager = this.session.stateMachine;
        // The prior state must be read before setState overwrites it. From any state other than
        // RESTARTING_PLAYBACK, the action only stops.
        State preStop = stateManager.state;
        stateManager.setState(State.STOPPED);
        if (preStop == State.RESTARTING_PLAYBACK) {
            this.session.startPlayback(this.timingLogger, this.restartRequested, this.callback);
        }
    }
}
