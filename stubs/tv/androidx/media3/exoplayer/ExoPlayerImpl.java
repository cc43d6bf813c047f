// Stand-in for media3's ExoPlayer implementation. It plays nothing, but keeps the state a player has: the
// media item, prepare/play/pause/stop/seek, a position that advances with the clock while playing, the
// duration (unknown until known), the tracks, and listeners told of each change on the player's looper. It also
// holds what the playback thread publishes (playback info, pending acks and discontinuity, playlist snapshots).
package androidx.media3.exoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.Tracks;
import androidx.media3.common.util.Clock;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.source.MediaPeriodId;

import java.util.BitSet;

import androidx.media3.common.FlagSet;
import androidx.media3.common.MediaMetadata;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ExoPlayerImpl implements ExoPlayer {
    private final Handler handler;
    private final CopyOnWriteArraySet<Listener> playerListeners = new CopyOnWriteArraySet<>();
    /** The same listeners, for events sent through a ListenerSet (each iteration ends with onEvents). */
    public final ListenerSet<Listener> listeners;
    private MediaItem mediaItem;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long positionMs;
    private long positionUpdatedAtMs = SystemClock.elapsedRealtime();
    private long durationMs = C.TIME_UNSET;
    private Tracks tracks = Tracks.EMPTY;
    private PlaybackException error;
    private float volume = 1f;
    private boolean released;

    ExoPlayerImpl(Context context, Looper looper) {
        handler = new Handler(looper);
        listeners = new ListenerSet<>(looper, Clock.DEFAULT, (l, flags) -> l.onEvents(this, new Events(flags)));
    }

    @Override
    public void addListener(Listener listener) {
        playerListeners.add(listener);
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        playerListeners.remove(listener);
        listeners.remove(listener);
    }

    @Override
    public void setMediaItem(MediaItem mediaItem) {
        setMediaItem(mediaItem, 0);
    }

    @Override
    public void setMediaItem(MediaItem mediaItem, long startPositionMs) {
        checkNotReleased();
        this.mediaItem = mediaItem;
        positionMs = startPositionMs;
        positionUpdatedAtMs = SystemClock.elapsedRealtime();
        durationMs = C.TIME_UNSET;
        tracks = Tracks.EMPTY;
        BitSet events = new BitSet();
        events.set(EVENT_MEDIA_ITEM_TRANSITION);
        events.set(EVENT_TRACKS_CHANGED);
        notify(events, l -> {
            l.onMediaItemTransition(mediaItem, MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED);
            l.onTracksChanged(Tracks.EMPTY);
        });
        if (playbackState == STATE_ENDED) {
            setState(STATE_IDLE);
        }
    }

    @Override
    public MediaItem getCurrentMediaItem() {
        return mediaItem;
    }

    @Override
    public void prepare() {
        checkNotReleased();
        if (playbackState != STATE_IDLE) {
            return;
        }
        error = null;
        if (mediaItem == null) {
            setState(STATE_ENDED);
            return;
        }
        setState(STATE_BUFFERING);
        handler.post(() -> {
            if (!released && playbackState == STATE_BUFFERING) {
                positionUpdatedAtMs = SystemClock.elapsedRealtime();
                setState(STATE_READY);
            }
        });
    }

    @Override
    public void play() {
        setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        setPlayWhenReady(false);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        boolean wasPlaying = isPlaying();
        positionMs = getCurrentPosition();
        positionUpdatedAtMs = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        BitSet events = new BitSet();
        events.set(EVENT_PLAY_WHEN_READY_CHANGED);
        boolean playingChanged = wasPlaying != isPlaying();
        if (playingChanged) {
            events.set(EVENT_IS_PLAYING_CHANGED);
        }
        notify(events, l -> {
            l.onPlayWhenReadyChanged(playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
            if (playingChanged) {
                l.onIsPlayingChanged(isPlaying());
            }
        });
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void stop() {
        positionMs = getCurrentPosition();
        positionUpdatedAtMs = SystemClock.elapsedRealtime();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        if (!released) {
            stop();
            released = true;
            playerListeners.clear();
            listeners.release();
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public boolean isPlaying() {
        return playbackState == STATE_READY && playWhenReady;
    }

    @Override
    public PlaybackException getPlayerError() {
        return error;
    }

    @Override
    public void seekTo(long positionMs) {
        checkNotReleased();
        long target = Math.max(0, durationMs == C.TIME_UNSET ? positionMs : Math.min(positionMs, durationMs));
        PositionInfo oldPosition = new PositionInfo(mediaItem, mediaItem, getCurrentPosition());
        this.positionMs = target;
        positionUpdatedAtMs = SystemClock.elapsedRealtime();
        PositionInfo newPosition = new PositionInfo(mediaItem, mediaItem, target);
        BitSet events = new BitSet();
        events.set(EVENT_POSITION_DISCONTINUITY);
        notify(events, l -> l.onPositionDiscontinuity(oldPosition, newPosition, DISCONTINUITY_REASON_SEEK));
        // Going straight from ENDED to READY differs from media3, which puts a seek from READY, or
        // from ENDED with a non-empty timeline, into BUFFERING.
        if (playbackState == STATE_ENDED && (durationMs == C.TIME_UNSET || target < durationMs)) {
            setState(STATE_READY);
        }
    }

    @Override
    public long getCurrentPosition() {
        long position = positionMs;
        if (isPlaying()) {
            position += SystemClock.elapsedRealtime() - positionUpdatedAtMs;
        }
        if (durationMs != C.TIME_UNSET && position >= durationMs) {
            position = durationMs;
            if (playbackState == STATE_READY) {
                positionMs = durationMs;
                handler.post(() -> setState(STATE_ENDED));
            }
        }
        return position;
    }

    /** The furthest position (ms) from which seeking to the previous item restarts the current one instead. */
    public long getMaxSeekToPreviousPosition() {
        // A fixed value. media3 returns the value set on its builder, which only defaults to this
        // constant.
        return C.DEFAULT_MAX_SEEK_TO_PREVIOUS_POSITION_MS;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    /** Sets the duration the current item turned out to have (the stand-in reads no media to learn it). */
    public void setDuration(long durationMs) {
        this.durationMs = durationMs;
    }

    /** Sets the tracks the current item offers and tells the listeners. */
    public void setTracks(Tracks tracks) {
        this.tracks = tracks;
        BitSet events = new BitSet();
        events.set(EVENT_TRACKS_CHANGED);
        notify(events, l -> l.onTracksChanged(tracks));
    }

    /** Fails playback with the given error, as a player does when its source fails. */
    public void fail(PlaybackException playbackError) {
        error = playbackError;
        positionMs = getCurrentPosition();
        BitSet events = new BitSet();
        events.set(EVENT_PLAYER_ERROR);
        notify(events, l -> l.onPlayerError(playbackError));
        setState(STATE_IDLE);
    }

    @Override
    public long getBufferedPosition() {
        // Loading is not modelled, so the buffered position never runs ahead of the playing
        // position, unlike media3, which reports how far loading has got.
        return playbackState == STATE_READY ? getCurrentPosition() : positionMs;
    }

    @Override
    public boolean isCurrentMediaItemLive() {
        // Liveness is inferred from an unknown duration. media3 takes it from the current timeline
        // window.
        return mediaItem != null && durationMs == C.TIME_UNSET;
    }

    @Override
    public Tracks getCurrentTracks() {
        return tracks;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public int getPlaybackSuppressionReason() {
        // Always "no suppression". media3 reports a reason, such as a transient loss of audio
        // focus, while playback is suppressed.
        return 0;
    }

    @Override
    public MediaMetadata getMediaMetadata() {
        // Always empty. media3 merges the media item's metadata with metadata found in the stream.
        return MediaMetadata.EMPTY;
    }

    private void setState(int state) {
        if (playbackState == state) {
            return;
        }
        boolean wasPlaying = isPlaying();
        if (wasPlaying) {
            positionMs = getCurrentPosition();
        }
        positionUpdatedAtMs = SystemClock.elapsedRealtime();
        playbackState = state;
        BitSet events = new BitSet();
        events.set(EVENT_PLAYBACK_STATE_CHANGED);
        boolean playingChanged = wasPlaying != isPlaying();
        if (playingChanged) {
            events.set(EVENT_IS_PLAYING_CHANGED);
        }
        notify(events, l -> {
            l.onPlaybackStateChanged(state);
            if (playingChanged) {
                l.onIsPlayingChanged(isPlaying());
            }
        });
    }

    private void notify(BitSet events, java.util.function.Consumer<Listener> call) {
        FlagSet.Builder flags = new FlagSet.Builder();
        for (int i = events.nextSetBit(0); i >= 0; i = events.nextSetBit(i + 1)) {
            flags.add(i);
        }
        Events playerEvents = new Events(flags.build());
        for (Listener listener : playerListeners) {
            handler.post(() -> {
                if (playerListeners.contains(listener)) {
                    call.accept(listener);
                    listener.onEvents(this, playerEvents);
                }
            });
        }
    }

    private void checkNotReleased() {
        if (released) {
            throw new IllegalStateException("Player is released");
        }
    }

    /**
     * These fields are only held. Position, state and track queries above read the player's own
     * fields rather than playbackInfo, while media3 derives them from playbackInfo.
     */
    public int pendingOperationAcks;
    public boolean pendingDiscontinuity;
    public int pendingDiscontinuityReason;
    public int pendingPlayWhenReadyChangeReason;
    public int maskingWindowIndex = C.INDEX_UNSET;
    public long maskingWindowPositionMs;
    public PlaybackInfo playbackInfo = new PlaybackInfo(new PlaylistTimeline(), new MediaPeriodId(new Object()), 0, 0);
    public final java.util.List<MediaSourceHolderSnapshot> mediaSourceHolderSnapshots = new java.util.ArrayList<>();
    public final Timeline.Period period = new Timeline.Period();

    /** A playlist source as the player last saw it: its uid and timeline. */
    public static final class MediaSourceHolderSnapshot {
        public final Object uid;
        public Timeline timeline;

        public MediaSourceHolderSnapshot(Object uid, Timeline timeline) {
            this.uid = uid;
            this.timeline = timeline;
        }
    }

    /** Takes the published playback info; a position discontinuity is told to the listeners. */
    public void updatePlaybackInfo(PlaybackInfo playbackInfo, int timelineChangeReason, int playWhenReadyChangeReason,
            boolean positionDiscontinuity, int positionDiscontinuityReason, long discontinuityWindowStartPositionUs,
            int oldMaskingMediaItemIndex, boolean repeatCurrentMediaItem) {
        // Only the info is stored and a discontinuity reported. media3 also applies the timeline,
        // state, play-when-ready and tracks changes and tells listeners of each.
        this.playbackInfo = playbackInfo;
        if (positionDiscontinuity) {
            long oldPositionMs = discontinuityWindowStartPositionUs == C.TIME_UNSET
                    ? getCurrentPosition() : discontinuityWindowStartPositionUs / 1000;
            PositionInfo oldPosition = new PositionInfo(mediaItem, mediaItem, oldPositionMs);
            PositionInfo newPosition = new PositionInfo(mediaItem, mediaItem, getCurrentPosition());
            BitSet events = new BitSet();
            events.set(EVENT_POSITION_DISCONTINUITY);
            notify(events, l -> l.onPositionDiscontinuity(oldPosition, newPosition, positionDiscontinuityReason));
        }
    }
}
