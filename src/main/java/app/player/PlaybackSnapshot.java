/*
 * Immutable value pairing a player with the media it plays and the playback rate, all fixed at
 * construction.
 */
package app.player;

import app.media.PlayableMedia;

public final class PlaybackSnapshot {
    public final BasePlayer player;

    public final float rate;
    public final PlayableMedia source;

    public PlaybackSnapshot(BasePlayer player, PlayableMedia source, float rate) {
        this.player = player;
        this.source = source;
        this.rate = rate;
    }
}
