// Stand-in for media3's BandwidthMeter: the estimated network bandwidth.
package androidx.media3.exoplayer.upstream;

public interface BandwidthMeter {
    long getBitrateEstimate();
}
