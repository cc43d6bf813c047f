/*
 * Rx callback for a LivePlayback whose behavior is picked by kind. Kind 0 adds live recents with
 * the elapsed offset into the emitted program, kind 1 refreshes the logged content info for the
 * player's channel, and any other kind queues a LivePlaybackTask for the emitted program on the
 * computation scheduler.
 */
package app.playback3;

import com.symerex.client.connect.core.RecentsHelper;
import com.symerex.client.connect.core.epg.ProgramWrapper;
import com.symerex.client.connect.core.log.EventLogger;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class PlaybackEventAction implements Action1 {
    public final int kind;
    public final LivePlayback player;

    public PlaybackEventAction(LivePlayback livePlayback, int i) {
        this.kind = i;
        this.player = livePlayback;
    }

    @Override
    public final void call(Object t) {
        switch (this.kind) {
            case 0:
                ProgramWrapper programWrapper = (ProgramWrapper) t;
                LivePlayback livePlayback = this.player;
                // Recents only when playback neither failed nor completed and the player still
                // wants them; the offset is current position minus program start.
                if (!livePlayback.hasError && !livePlayback.isCompleted && livePlayback.shouldAddRecents()) {
                    RecentsHelper.addRecentsForLive(programWrapper, livePlayback.getCurrentPosition() - programWrapper.program.start_time);
                    return;
                }
                return;
            case 1:
                EventLogger.getInstance().contentInfo.update(this.player.channel, null);
                return;
            default:
                ProgramWrapper program = (ProgramWrapper) t;
                // A released player gets no new task; the task is started with subscribe() and no
                // callbacks, so its outcome is not observed here.
                if (!this.player.released) {
                    LivePlaybackTask task = new LivePlaybackTask(0, this.player, program);
                    rx.Completable.fromAction(task).subscribeOn(Schedulers.computation()).subscribe();
                    return;
                }
                return;
        }
    }
}
