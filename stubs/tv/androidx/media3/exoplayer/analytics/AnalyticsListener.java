// Stand-in for media3's AnalyticsListener: told of player events with the EventTime (when, and for which window
// and period) each happened at. Only the callbacks the project names; all default to doing nothing.
package androidx.media3.exoplayer.analytics;

import android.util.SparseArray;

import androidx.media3.common.FlagSet;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.source.MediaPeriodId;

public interface AnalyticsListener {
    /** When an event happened: the clock time and the window/period it concerns. */
    final class EventTime {
        public final long realtimeMs;
        public final int windowIndex;
        public final MediaPeriodId mediaPeriodId;

        public EventTime(long realtimeMs, int windowIndex, MediaPeriodId mediaPeriodId) {
            this.realtimeMs = realtimeMs;
            this.windowIndex = windowIndex;
            this.mediaPeriodId = mediaPeriodId;
        }
    }

    /** The events of one iteration (their flags) with the EventTime of each. */
    final class Events {
        private final FlagSet flags;
        private final SparseArray<EventTime> eventTimes;

        /**
         * The array is held as given, so later puts into it show through. media3 copies the time
         * of each contained event.
         */
        public Events(FlagSet flags, SparseArray<EventTime> eventTimes) {
            this.flags = flags;
            this.eventTimes = eventTimes;
        }

        public boolean contains(int event) {
            return flags.contains(event);
        }

        /**
         * An event with no stored time gives null here. media3 throws.
         */
        public EventTime getEventTime(int event) {
            return eventTimes.get(event);
        }
    }

    default void onEvents(Player player, Events events) {
    }

    default void onPlayerError(EventTime eventTime, PlaybackException error) {
    }

    default void onSeekStarted(EventTime eventTime) {
    }

    default void onVideoSizeChanged(EventTime eventTime, VideoSize videoSize) {
    }

    default void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    default void onDrmSessionAcquired(EventTime eventTime, int state) {
    }

    default void onDrmKeysLoaded(EventTime eventTime) {
    }

    default void onDrmKeysRestored(EventTime eventTime) {
    }

    default void onDrmKeysRemoved(EventTime eventTime) {
    }

    default void onDrmSessionReleased(EventTime eventTime) {
    }

    default void onVideoEnabled(EventTime eventTime, androidx.media3.exoplayer.DecoderCounters decoderCounters) {
    }

    default void onPlayerReleased(EventTime eventTime) {
    }
}
