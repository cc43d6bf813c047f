/*
 * An RxJava 1 Action0 that runs once the DAI session has stopped; it passes the restart to
 * RestartPlaybackAction and runs that directly on the current thread.
 */
package app.playback3;

import app.playback.media.LiveMediaItem;

import rx.functions.Action0;

/**
 * After a DAI stream failed and its stream session was stopped: restarts the live channel on its
 * non-DAI stream (the media item's extra info), from the live position.
 */
public final class DaiFallbackAction implements Action0 {
    public final LivePlayback player;
    public final String message;
    public final long errorCode;

    public DaiFallbackAction(LivePlayback player, String message, long errorCode) {
        this.player = player;
        this.message = message;
        this.errorCode = errorCode;
    }

    @Override
    public void call() {
        // playerParams must be a LiveMediaItem or the cast throws; the position is read when the
        // action runs, not when it was created.
        LiveMediaItem item = (LiveMediaItem) player.playerParams;
        new RestartPlaybackAction(player, item.extraInfo, player.getCurrentPosition()).call();
    }
}
