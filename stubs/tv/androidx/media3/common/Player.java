// Stand-in for media3's Player: the playback controls and state a player offers, and the listener told of
// each change.
package androidx.media3.common;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    int PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST = 1;
    int MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED = 3;
    int DISCONTINUITY_REASON_SEEK = 1;

    int EVENT_TIMELINE_CHANGED = 0;
    int EVENT_MEDIA_ITEM_TRANSITION = 1;
    int EVENT_TRACKS_CHANGED = 2;
    int EVENT_PLAYBACK_STATE_CHANGED = 4;
    int EVENT_PLAY_WHEN_READY_CHANGED = 5;
    int EVENT_IS_PLAYING_CHANGED = 7;
    int EVENT_POSITION_DISCONTINUITY = 11;
    int EVENT_PLAYER_ERROR = 10;

    /** The set of events that happened in one change of the player. */
    final class Events {
        private final FlagSet events;

        public Events(FlagSet events) {
            this.events = events;
        }

        public boolean contains(int event) {
            return events.contains(event);
        }

        public boolean containsAny(int... events) {
            for (int event : events) {
                if (contains(event)) {
                    return true;
                }
            }
            return false;
        }

        public int size() {
            return events.size();
        }
    }

    /** Where playback is, for a position discontinuity. */
    final class PositionInfo {
        public final Object windowUid;
        public final MediaItem mediaItem;
        public final long positionMs;

        public PositionInfo(Object windowUid, MediaItem mediaItem, long positionMs) {
            this.windowUid = windowUid;
            this.mediaItem = mediaItem;
            this.positionMs = positionMs;
        }
    }

    interface Listener {
        default void onEvents(Player player, Events events) {
        }

        default void onMediaItemTransition(MediaItem mediaItem, int reason) {
        }

        default void onTracksChanged(Tracks tracks) {
        }

        default void onPlaybackStateChanged(int playbackState) {
        }

        default void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        }

        default void onIsPlayingChanged(boolean isPlaying) {
        }

        default void onPlayerError(PlaybackException error) {
        }

        default void onCues(java.util.List<androidx.media3.common.text.Cue> cues) {
        }

        default void onRenderedFirstFrame() {
        }

        default void onCues(androidx.media3.common.text.CueGroup cueGroup) {
        }

        default void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        }

        default void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        }

        default void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        }

        default void onVideoSizeChanged(VideoSize videoSize) {
        }

        default void onMetadata(Metadata metadata) {
        }

        default void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
        }

        default void onPositionDiscontinuity(int reason) {
        }

        default void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason) {
        }
    }

    void addListener(Listener listener);

    void removeListener(Listener listener);

    void setMediaItem(MediaItem mediaItem);

    void setMediaItem(MediaItem mediaItem, long startPositionMs);

    MediaItem getCurrentMediaItem();

    void prepare();

    void play();

    void pause();

    void stop();

    void release();

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    int getPlaybackState();

    boolean isPlaying();

    PlaybackException getPlayerError();

    void seekTo(long positionMs);

    long getCurrentPosition();

    long getDuration();

    long getBufferedPosition();

    boolean isCurrentMediaItemLive();

    Tracks getCurrentTracks();

    void setVolume(float volume);

    float getVolume();

    int getPlaybackSuppressionReason();

    MediaMetadata getMediaMetadata();
}
