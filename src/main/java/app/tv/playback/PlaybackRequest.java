/*
 * A plain holder passed to the TV playback code: content is fixed, while the flags and start
 * position stay open to change.
 */
package app.tv.playback;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * A request to play content on the TV face: what to play and how (resume, start over, catch-up,
 * from which position).
 */
public final class PlaybackRequest {
    public final ContentData content;
    public boolean resumeRequested;
    public boolean catchupAllowed;
    public long startPosition;
    /**
     * Playback starts by itself unless a caller clears this; the other flags start false and the
     * position at 0.
     */
    public boolean autoStart = true;
    public boolean continuous;
    public boolean isResume;
    public boolean isCatchup;
    public boolean isLive;
    public boolean isStartOver;

    public PlaybackRequest(ContentData content) {
        this.content = content;
    }
}
