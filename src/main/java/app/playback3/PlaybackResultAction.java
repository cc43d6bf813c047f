/*
 * Success and error handlers for a LivePlayback, chosen by kind. Kind 0 logs video start and
 * program start for the emitted program and then stores its data on the player. Any other kind
 * receives a Throwable and, unless the player is released, runs a DeferredAction with code 3 on
 * the computation scheduler.
 */
package app.playback3;

import com.symerex.client.connect.core.datasources.DeferredAction;
import com.symerex.client.connect.core.epg.ProgramWrapper;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class PlaybackResultAction implements Action1 {
    public final int kind;
    public final LivePlayback player;

    public PlaybackResultAction(LivePlayback livePlayback, int i) {
        this.kind = i;
        this.player = livePlayback;
    }

    @Override
    public final void call(Object t) {
        switch (this.kind) {
            case 0:
                ProgramWrapper programWrapper = (ProgramWrapper) t;
                LivePlayback livePlayback = this.player;
                livePlayback.logVideoStart(programWrapper);
                livePlayback.logProgramStarted(programWrapper.getProgram());
                // programData is replaced only after both log calls have run.
                livePlayback.programData = programWrapper.getProgram();
                return;
            default:
                Throwable error = (Throwable) t;
                // The error itself is not inspected; only the released flag decides whether the
                // deferred action runs.
                if (!this.player.released) {
                    DeferredAction action = new DeferredAction(this.player, 3);
                    rx.Completable.fromAction(action).subscribeOn(Schedulers.computation()).subscribe();
                    return;
                }
                return;
        }
    }
}
