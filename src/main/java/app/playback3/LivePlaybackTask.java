/*
 * A small command object dispatched by kind; only kind 0 is handled, and any other kind does
 * nothing when called.
 */
package app.playback3;

import com.symerex.client.connect.core.epg.ProgramWrapper;

import rx.functions.Action0;

/**
 * Work a live player runs off the main thread once its program is known. Kind 0 starts the
 * program's media stats: the video start and program start are logged for it, and it becomes the
 * player's current program (the success side of PlaybackResultAction's deferred error path).
 */
public final class LivePlaybackTask implements Action0 {
    public final int kind;
    public final LivePlayback player;
    public final ProgramWrapper program;

    public LivePlaybackTask(int kind, LivePlayback player, ProgramWrapper program) {
        this.kind = kind;
        this.player = player;
        this.program = program;
    }

    @Override
    public void call() {
        if (kind == 0) {
            // Both log calls run before programData is replaced, so they run while the previous
            // program is still current.
            player.logVideoStart(program);
            player.logProgramStarted(program.getProgram());
            player.programData = program.getProgram();
        }
    }
}
