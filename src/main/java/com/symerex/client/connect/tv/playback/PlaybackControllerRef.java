/*
 * Standby listener that only holds the background playback fragment passed to its constructor and
 * adds no behaviour of its own.
 */
package com.symerex.client.connect.tv.playback;

public final class PlaybackControllerRef implements StandByTimer.StandByListener {
    public final BackgroundPlaybackFragment controller;

    public PlaybackControllerRef(BackgroundPlaybackFragment playbackController) {
        this.controller = playbackController;
    }
}
