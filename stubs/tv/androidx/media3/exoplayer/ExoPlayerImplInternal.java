// Stand-in for media3's ExoPlayerImplInternal (the player's playback thread): the update it publishes to the
// player, and the delivery of a message to its target.
package androidx.media3.exoplayer;

public final class ExoPlayerImplInternal {
    private ExoPlayerImplInternal() {
    }

    /** A playback info update, with the operations it acknowledges and the discontinuity it reports. */
    public static final class PlaybackInfoUpdate {
        public PlaybackInfo playbackInfo;
        public int operationAcks;
        public boolean positionDiscontinuity;
        public int discontinuityReason;
        public boolean hasPlayWhenReadyChangeReason;
        public int playWhenReadyChangeReason;

        public PlaybackInfoUpdate(PlaybackInfo playbackInfo) {
            this.playbackInfo = playbackInfo;
        }
    }

    /** Hands the message to its target (unless cancelled) and marks it processed either way. */
    public static void deliverMessage(PlayerMessage message) throws ExoPlaybackException {
        if (message.isCanceled()) {
            return;
        }
        try {
            message.getTarget().handleMessage(message.getType(), message.getPayload());
        } finally {
            message.markAsProcessed(true);
        }
    }
}
