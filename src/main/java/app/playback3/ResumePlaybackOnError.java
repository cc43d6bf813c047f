/*
 * Error callback that resumes the LivePlayback at the URL and position captured at construction,
 * whatever Throwable arrives. The error is cast but not used, and resumePlayback always gets null
 * as its middle argument.
 */
package app.playback3;

import rx.functions.Action1;

public final class ResumePlaybackOnError implements Action1 {
    public final long position;
    public final LivePlayback player;
    public final String url;

    public ResumePlaybackOnError(LivePlayback livePlayback, String url, long position) {
        this.player = livePlayback;
        this.url = url;
        this.position = position;
    }

    @Override
    public final void call(Object obj) {
        Throwable error = (Throwable) obj;
        this.player.resumePlayback(this.url, null, this.position);
    }
}
