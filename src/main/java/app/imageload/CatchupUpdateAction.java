/*
 * Fires after the catchup delay and reloads the playback session only if the session still holds
 * the model and parameters that were current when the reload was scheduled. Otherwise the reload
 * is dropped with a debug log.
 */
package app.imageload;

import mediasession.PlaybackSession;
import android.content.Context;

import com.symerex.client.connect.core.location.ActionDispatcher;
import com.symerex.client.connect.core.log.EventLogger;

import functions.Action;

public final class CatchupUpdateAction implements Action {

    public final PlaybackSession session;

    public final playback.PlaybackSession model;

    public final PlaybackSession.SessionParams request;

    public final Context context;

    public final Action callback;

    public CatchupUpdateAction(PlaybackSession session, playback.PlaybackSession model, PlaybackSession.SessionParams params, Context context, ActionDispatcher dispatcher) {
        this.session = session;
        this.model = model;
        this.request = params;
        this.context = context;
        this.callback = dispatcher;
    }

    @Override // functions.Action
    public final void call() {
        // This guard keeps a delayed reload from replacing a session the user has since switched.
        // The true flag and the dispatcher are passed to loadSession unchanged.
        if (this.session.shouldStoreSession(this.model, this.request)) {
            this.session.loadSession(this.context, this.request, true, this.callback);
            return;
        }
        EventLogger.getInstance().logDebug("MediaSession", "Ignoring catchup update since playback sessionhas changed ");
    }
}
