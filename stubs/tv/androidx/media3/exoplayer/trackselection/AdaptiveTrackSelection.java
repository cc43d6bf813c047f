// Stand-in for media3's AdaptiveTrackSelection: picks, from a track group, the best format the estimated
// bandwidth allows (bandwidth x fraction), asking canSelectFormat whether each may be chosen.
package androidx.media3.exoplayer.trackselection;

import androidx.media3.common.Format;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.util.Clock;
import androidx.media3.exoplayer.upstream.BandwidthMeter;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class AdaptiveTrackSelection {
    public static final class AdaptationCheckpoint {
        public final long totalBandwidth;
        public final long allocatedBandwidth;

        public AdaptationCheckpoint(long totalBandwidth, long allocatedBandwidth) {
            this.totalBandwidth = totalBandwidth;
            this.allocatedBandwidth = allocatedBandwidth;
        }
    }

    public static class Factory {
        protected AdaptiveTrackSelection createAdaptiveTrackSelection(TrackGroup group, int[] tracks, int type,
                BandwidthMeter bandwidthMeter, ImmutableList<AdaptationCheckpoint> adaptationCheckpoints) {
            return new AdaptiveTrackSelection(group, tracks, type, bandwidthMeter, 10_000, 25_000, 25_000, 1279,
                    719, 0.7f, 0.75f, adaptationCheckpoints, Clock.DEFAULT);
        }

        public AdaptiveTrackSelection createTrackSelection(TrackGroup group, int[] tracks, int type,
                BandwidthMeter bandwidthMeter, List<AdaptationCheckpoint> adaptationCheckpoints) {
            return createAdaptiveTrackSelection(group, tracks, type, bandwidthMeter, ImmutableList.copyOf(adaptationCheckpoints));
        }
    }

    private final TrackGroup group;
    private final int[] tracks;
    private final BandwidthMeter bandwidthMeter;
    private final float bandwidthFraction;
    private int selectedIndex;

    protected AdaptiveTrackSelection(TrackGroup group, int[] tracks, int type, BandwidthMeter bandwidthMeter,
            long minDurationForQualityIncreaseMs, long maxDurationForQualityDecreaseMs,
            long minDurationToRetainAfterDiscardMs, int maxWidthToDiscard, int maxHeightToDiscard,
            float bandwidthFraction, float bufferedFractionToLiveEdgeForQualityIncrease,
            List<AdaptationCheckpoint> adaptationCheckpoints, Clock clock) {
        this.group = group;
        this.tracks = tracks;
        this.bandwidthMeter = bandwidthMeter;
        // The duration, discard-size, live-edge, checkpoint and clock arguments are kept nowhere;
        // media3 uses them in its switching rules.
        this.bandwidthFraction = bandwidthFraction;
    }

    public final TrackGroup getTrackGroup() {
        return group;
    }

    public final Format getSelectedFormat() {
        return group.getFormat(tracks[selectedIndex]);
    }

    /** Chooses the highest-bitrate track (tracks run from highest to lowest) that fits the bandwidth. */
    public void updateSelectedTrack() {
        long effectiveBitrate = bandwidthMeter == null ? Long.MAX_VALUE
                : (long) (bandwidthMeter.getBitrateEstimate() * bandwidthFraction);
        int lowest = tracks.length - 1;
        for (int i = 0; i < tracks.length; i++) {
            Format format = group.getFormat(tracks[i]);
            if (canSelectFormat(format, format.bitrate, effectiveBitrate)) {
                selectedIndex = i;
                return;
            }
        }
        selectedIndex = lowest;
    }

    protected boolean canSelectFormat(Format format, int trackBitrate, long effectiveBitrate) {
        return trackBitrate <= effectiveBitrate;
    }
}
