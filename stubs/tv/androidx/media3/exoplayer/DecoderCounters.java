// Stand-in for media3's DecoderCounters: counts of a renderer's decoder activity, handed to its event listeners.
package androidx.media3.exoplayer;

public final class DecoderCounters {
    public int decoderInitCount;
    public int decoderReleaseCount;
    public int renderedOutputBufferCount;
    public int droppedBufferCount;
}
