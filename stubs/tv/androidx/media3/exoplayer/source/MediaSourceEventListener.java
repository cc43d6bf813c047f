// Stand-in for media3's MediaSourceEventListener and its event dispatcher (window index and period the events
// are about).
package androidx.media3.exoplayer.source;

public interface MediaSourceEventListener {
    default void onDownstreamFormatChanged(int windowIndex, MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
    }

    final class EventDispatcher {
        public final int windowIndex;
        public final MediaPeriodId mediaPeriodId;

        public EventDispatcher(int windowIndex, MediaPeriodId mediaPeriodId) {
            this.windowIndex = windowIndex;
            this.mediaPeriodId = mediaPeriodId;
        }
    }
}
