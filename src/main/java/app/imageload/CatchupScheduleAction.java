/*
 * Runs when a playback session's program may have changed. It compares the program held by the
 * owning callback with the one in the session's current model, and tells the callback's listener
 * when they differ. For programs with catchup or startover enabled, it also schedules a delayed
 * session reload. Only one delayed reload is kept per session, because any earlier subscription is
 * cancelled before the new one is stored. The callback's pending-update flag is cleared at the end
 * on every path.
 */
package app.imageload;

import mediasession.PlaybackSession;
import android.content.Context;

import app.details.info.ErrorHandler;
import app.di.DependencyComponent;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.location.ActionDispatcher;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.media.data.LiveCatchupDelayRange;
import com.symerex.client.rest.data.ProgramData;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import functions.Action;
import rx.schedulers.Schedulers;

public final class CatchupScheduleAction implements Action {

    public final PlaybackSessionCallback owner;

    /**
     * When true, the listener is still told of a change, but no reload is scheduled.
     */
    public final boolean skipUpdate;

    public CatchupScheduleAction(PlaybackSessionCallback owner, boolean skipUpdate) {
        this.owner = owner;
        this.skipUpdate = skipUpdate;
    }

    @Override // functions.Action
    public final void call() {
        PlaybackSessionCallback callback = this.owner;
        PlaybackSession session = callback.session;
        boolean updated = false;
        if (session != null && session.session != null) {
            ProgramData oldProgram = callback.currentProgram;
            ProgramData newProgram = session.session.getProgramData();
            if (oldProgram != null && newProgram != null) {
                // Programs are compared by id only, so two different objects with the same id
                // count as unchanged. With no old program, any new program counts as a change; a
                // missing new program never does.
                updated = !oldProgram.id.equals(newProgram.id);
            } else {
                updated = newProgram != null;
            }
        }
        if (updated) {
            PlaybackSession.SessionListener listener = callback.listener;
            if (listener != null) {
                listener.onProgramUpdated();
            }
            if (!this.skipUpdate) {
                ProgramData programData = session.session.getProgramData();
                if (programData != null && (programData.is_catchup_enabled || programData.is_startover_enabled)) {
                    EventLogger.getInstance().logDebug("q", "Program updated, schedule catchup update");
                    Context context = callback.appContext;
                    PlaybackSession.SessionParams params = session.params;
                    ActionDispatcher dispatcher = new ActionDispatcher(2);
                    LiveCatchupDelayRange delayRange = (LiveCatchupDelayRange) ((DependencyComponent) AppManager.dependencies).getClientConfig().getTyped(LiveCatchupDelayRange.class, "live_program_catchup_info_update_delay");
                    // The delay is drawn from start inclusive to end exclusive: with start 30 and
                    // end 90 it lands in 30..89 seconds. The end must exceed the start, since
                    // Random.nextInt rejects a bound of zero or less.
                    int delay = delayRange.getStartSeconds() + new Random().nextInt(delayRange.getEndSeconds() - delayRange.getStartSeconds());
                    EventLogger.getInstance().logDebug("MediaSession", "Delaying catchup fetching for " + delay + " seconds.");
                    playback.PlaybackSession currentModel = session.session;
                    // Cancelling the earlier timer keeps a reload scheduled for an older program
                    // change from firing after this one.
                    rx.Subscription previous = session.interopSubscription;
                    if (previous != null) {
                        previous.unsubscribe();
                        session.interopSubscription = null;
                    }
                    // The model captured here lets the update action check, when the timer fires,
                    // whether the session has moved on before it reloads.
                    session.interopSubscription = rx.Completable.complete().delay(delay, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).subscribe(new CatchupUpdateAction(session, currentModel, params, context, dispatcher), new ErrorHandler(3));
                }
            }
        }
        callback.pendingUpdate = false;
    }
}
