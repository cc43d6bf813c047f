// Stand-in for media3's Timeline: its Window (what a window of the timeline holds, as restored from a Bundle), its
// Period (a period's place in its window), the window count and the lookup of a period by its uid.
package androidx.media3.common;

public abstract class Timeline implements Bundleable {
    public static final class Window implements Bundleable {
        public static final Object SINGLE_WINDOW_UID = new Object();
        public static final Object FAKE_WINDOW_UID = new Object();
        public static final String FIELD_MEDIA_ITEM = Integer.toString(1, Character.MAX_RADIX);
        public static final String FIELD_PRESENTATION_START_TIME_MS = Integer.toString(2, Character.MAX_RADIX);
        public static final String FIELD_WINDOW_START_TIME_MS = Integer.toString(3, Character.MAX_RADIX);
        public static final String FIELD_ELAPSED_REALTIME_EPOCH_OFFSET_MS = Integer.toString(4, Character.MAX_RADIX);
        public static final String FIELD_IS_SEEKABLE = Integer.toString(5, Character.MAX_RADIX);
        public static final String FIELD_IS_DYNAMIC = Integer.toString(6, Character.MAX_RADIX);
        public static final String FIELD_LIVE_CONFIGURATION = Integer.toString(7, Character.MAX_RADIX);
        public static final String FIELD_IS_PLACEHOLDER = Integer.toString(8, Character.MAX_RADIX);
        public static final String FIELD_DEFAULT_POSITION_US = Integer.toString(9, Character.MAX_RADIX);
        public static final String FIELD_DURATION_US = Integer.toString(10, Character.MAX_RADIX);
        public static final String FIELD_FIRST_PERIOD_INDEX = Integer.toString(11, Character.MAX_RADIX);
        public static final String FIELD_LAST_PERIOD_INDEX = Integer.toString(12, Character.MAX_RADIX);
        public static final String FIELD_POSITION_IN_FIRST_PERIOD_US = Integer.toString(13, Character.MAX_RADIX);

        public Object uid = SINGLE_WINDOW_UID;
        public MediaItem mediaItem = MediaItem.EMPTY;
        public Object manifest;
        public long presentationStartTimeMs;
        public long windowStartTimeMs;
        public long elapsedRealtimeEpochOffsetMs;
        public boolean isSeekable;
        public boolean isDynamic;
        public MediaItem.LiveConfiguration liveConfiguration;
        public boolean isLive;
        public boolean isPlaceholder;
        public long defaultPositionUs;
        public long durationUs;
        public int firstPeriodIndex;
        public int lastPeriodIndex;
        public long positionInFirstPeriodUs;

        public Window set(Object uid, MediaItem mediaItem, Object manifest, long presentationStartTimeMs,
                long windowStartTimeMs, long elapsedRealtimeEpochOffsetMs, boolean isSeekable, boolean isDynamic,
                MediaItem.LiveConfiguration liveConfiguration, long defaultPositionUs, long durationUs,
                int firstPeriodIndex, int lastPeriodIndex, long positionInFirstPeriodUs) {
            this.uid = uid;
            this.mediaItem = mediaItem != null ? mediaItem : MediaItem.EMPTY;
            this.manifest = manifest;
            this.presentationStartTimeMs = presentationStartTimeMs;
            this.windowStartTimeMs = windowStartTimeMs;
            this.elapsedRealtimeEpochOffsetMs = elapsedRealtimeEpochOffsetMs;
            this.isSeekable = isSeekable;
            this.isDynamic = isDynamic;
            this.isLive = liveConfiguration != null;
            this.liveConfiguration = liveConfiguration;
            this.defaultPositionUs = defaultPositionUs;
            this.durationUs = durationUs;
            this.firstPeriodIndex = firstPeriodIndex;
            this.lastPeriodIndex = lastPeriodIndex;
            this.positionInFirstPeriodUs = positionInFirstPeriodUs;
            this.isPlaceholder = false;
            return this;
        }
    }

    public static final class Period {
        public Object uid;
        public int windowIndex;
        public long durationUs = C.TIME_UNSET;
        public long positionInWindowUs;
    }

    public abstract int getWindowCount();

    /** The index of the period with the uid, or C.INDEX_UNSET when this timeline has none. */
    public abstract int getIndexOfPeriod(Object uid);

    /** Fills the period with the uid (which the timeline must hold) and returns it. */
    public abstract Period getPeriodByUid(Object periodUid, Period period);

    public final boolean isEmpty() {
        return getWindowCount() == 0;
    }
}
