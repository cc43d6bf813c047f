/*
 * Restarts a LivePlayback from a captured URL and position after a DAI failure. The player is
 * first prepared with position and URL, a warning is logged, then the playback controller starts
 * again.
 */
package app.playback3;

import android.util.TimingLogger;

import com.symerex.client.connect.core.log.EventLogger;

import functions.Action;

public final class RestartPlaybackAction implements Action {
    public final long position;
    public final LivePlayback player;
    public final String url;

    public RestartPlaybackAction(LivePlayback livePlayback, String url, long position) {
        this.player = livePlayback;
        this.url = url;
        this.position = position;
    }

    @Override
    public final void call() {
        LivePlayback livePlayback = this.player;
        livePlayback.prepareRestart(this.position, this.url);
        EventLogger.getInstance().logWarn("h", "Restarting playback due to dai failure.");
        // A fresh TimingLogger under the PlaybackRestartTime tag measures the restart; the true
        // flag and null argument go through as is.
        livePlayback.playbackController.startPlayback(new TimingLogger("PlaybackRestartTime", "Playback restart"), true, null);
    }
}
