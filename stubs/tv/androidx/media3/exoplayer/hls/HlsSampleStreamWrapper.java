// Stand-in for media3's HlsSampleStreamWrapper: the samples of one HLS variant. It reads no media; it is prepared
// once its track groups are known (set by whoever builds it), and tells its callback then.
package androidx.media3.exoplayer.hls;

public final class HlsSampleStreamWrapper {
    /** Told when the wrapper is prepared. */
    public interface Callback {
        void onPrepared();
    }

    public final Callback callback;
    public boolean trackGroupsKnown;
    public boolean prepared;

    public HlsSampleStreamWrapper(Callback callback) {
        this.callback = callback;
    }

    /** Finishes preparation once the track groups are known (a second call does nothing). */
    public void maybeFinishPrepare() {
        if (prepared || !trackGroupsKnown) {
            return;
        }
        prepared = true;
        callback.onPrepared();
    }
}
