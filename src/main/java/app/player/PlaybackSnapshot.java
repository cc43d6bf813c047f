package app.player;

import app.media.ChannelData2;

/**
 * Immutable pairing of a player, its channel source and playback rate.
 */
public final class PlaybackSnapshot {
    public final BasePlayer player;

    public final float rate;
    public final ChannelData2 source;

    public PlaybackSnapshot(BasePlayer player, ChannelData2 source, float rate) {
        this.player = player;
        this.source = source;
        this.rate = rate;
    }
}
