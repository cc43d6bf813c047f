/*
 * A plain mutable holder: every field is public and every setter only assigns, with no parsing or
 * validation. The string settings therefore stay raw until a reader interprets them.
 */
package policy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The client config's "media_policy" block as the player reads it (MediaPlayerParamsFactory
 * fills it, the media items hand it to the player and its adaptive track selection). The
 * selection's thresholds start at media3's adaptive defaults and the video constraints at no
 * limit; the config's string settings are kept as given.
 */
public class MediaPolicy {
    /**
     * Static, so a value set here applies process-wide to every policy instance, not to one.
     */
    public static String adjustVideoTimestampMs;

    /**
     * Adaptation is on unless the config turns it off.
     */
    public boolean bandwidthAdaptation = true;
    public String mediaBufferLimits;
    public String constraints;
    public String bandwidthAdaptionConfig;
    public String frameDropThreshHold;
    public boolean baselineProfileOnly;
    public boolean baselineOrMainProfileOnly;
    /** Set on an Amazon Fire TV stick (model AFTB), after the config is read. */
    public boolean amazonFireTv;
    /**
     * A final list: callers add to it rather than replace it, and it starts empty.
     */
    public final List<String> videoMimeTypePreferences = new ArrayList<>();

    /**
     * In media3 terms, the player needs 10000 ms buffered before it switches up in quality, and it
     * may switch down while less than 25000 ms is buffered.
     */
    public long minDurationForQualityIncreaseMs = 10000L;
    public long maxDurationForQualityDecreaseMs = 25000L;
    public int bandwidthFractionPercent = 70;
    /**
     * Float.MAX_VALUE means no frame-rate cap until a value is set.
     */
    public float maxFrameRate = Float.MAX_VALUE;
    public final VideoConstraints videoConstraints = new VideoConstraints();

    /** Limits a video track must meet to be selected. */
    public static class VideoConstraints {
        /**
         * Integer.MAX_VALUE in each limit means unconstrained until the config narrows it.
         */
        public int maxBitrate = Integer.MAX_VALUE;
        public int maxWidth = Integer.MAX_VALUE;
        public int maxHeight = Integer.MAX_VALUE;
        /**
         * The default is the immutable empty list, so adding patterns means assigning a new list;
         * calling add on this default throws UnsupportedOperationException.
         */
        public List<String> allowedVideoCodecsRegex = Collections.emptyList();
        public String supportedBitDepths;
    }

    public static void setAdjustVideoTimestampMs(String value) {
        adjustVideoTimestampMs = value;
    }

    /**
     * Stores the value only; nothing here reconfigures a player that is already running.
     */
    public void setBandwidthAdaptation(boolean enabled) {
        bandwidthAdaptation = enabled;
    }

    public void setMediaBufferLimits(String limits) {
        mediaBufferLimits = limits;
    }

    public void setConstraints(String value) {
        constraints = value;
    }

    public void setBandwidthAdaptionConfig(String config) {
        bandwidthAdaptionConfig = config;
    }

    public void setUseBaselineOnly(boolean baselineOnly) {
        baselineProfileOnly = baselineOnly;
    }

    public void setFrameDropThreshHold(String threshold) {
        frameDropThreshHold = threshold;
    }

    public void setIsAmazonFireTv(boolean fireTv) {
        amazonFireTv = fireTv;
    }
}
