/*
 * Keeps the original error's message and code so they can still be reported after the stop attempt
 * fails.
 */
package app.playback3;

import app.player.ErrorReportTask;

import rx.functions.Action1;

/**
 * When stopping the failed DAI stream's session fails too, no fallback is tried: the original
 * playback error is reported as it would have been without a fallback.
 */
public final class DaiFallbackErrorAction implements Action1<Throwable> {
    public final LivePlayback player;
    public final String message;
    public final long errorCode;

    public DaiFallbackErrorAction(LivePlayback player, String message, long errorCode) {
        this.player = player;
        this.message = message;
        this.errorCode = errorCode;
    }

    @Override
    public void call(Throwable error) {
        // Posting to the player's handler moves the report onto that handler's thread; the
        // Throwable from the failed stop is not itself reported.
        player.handler.post(new ErrorReportTask(player, message, errorCode, 1));
    }
}
