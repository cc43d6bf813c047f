/*
 * Rx callback for a LivePlayback that either logs the emitted program or adds it to recents,
 * depending on kind. Kind 0 updates the event logger's content info with the player's channel and
 * the program; every other kind records the program's full duration as watched when the player
 * allows recents.
 */
package app.playback3;

import com.symerex.client.connect.core.RecentsHelper;
import com.symerex.client.connect.core.epg.ProgramWrapper;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.rest.data.ProgramData;

import rx.functions.Action1;

public final class PlaybackLogAction implements Action1 {
    public final int kind;
    public final LivePlayback player;

    public PlaybackLogAction(LivePlayback livePlayback, int i) {
        this.kind = i;
        this.player = livePlayback;
    }

    @Override
    public final void call(Object t) {
        switch (this.kind) {
            case 0:
                ProgramWrapper wrapper = (ProgramWrapper) t;
                EventLogger.getInstance().contentInfo.update(this.player.channel, wrapper.getProgram());
                return;
            default:
                ProgramWrapper programWrapper = (ProgramWrapper) t;
                LivePlayback livePlayback = this.player;
                // Unlike PlaybackEventAction, there is no error or completion check, and the full
                // duration is used rather than the current position.
                if (livePlayback.shouldAddRecents()) {
                    ProgramData program = programWrapper.program;
                    long duration = program.duration;
                    RecentsHelper.addRecentsForLive(programWrapper, duration);
                    return;
                }
                return;
        }
    }
}
