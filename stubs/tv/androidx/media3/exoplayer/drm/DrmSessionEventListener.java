// Stand-in for media3's DrmSessionEventListener and its event dispatcher (window index and period the events
// are about).
package androidx.media3.exoplayer.drm;

import androidx.media3.exoplayer.source.MediaPeriodId;

public interface DrmSessionEventListener {
    default void onDrmSessionManagerError(int windowIndex, MediaPeriodId mediaPeriodId, Exception error) {
    }

    default void onDrmKeysLoaded(int windowIndex, MediaPeriodId mediaPeriodId) {
    }

    default void onDrmKeysRemoved(int windowIndex, MediaPeriodId mediaPeriodId) {
    }

    final class EventDispatcher {
        public final int windowIndex;
        public final MediaPeriodId mediaPeriodId;
        private final java.util.List<DrmSessionEventListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

        public EventDispatcher(int windowIndex, MediaPeriodId mediaPeriodId) {
            this.windowIndex = windowIndex;
            this.mediaPeriodId = mediaPeriodId;
        }

        public void addEventListener(DrmSessionEventListener listener) {
            listeners.add(listener);
        }

        /**
         * Calls each listener at once on the calling thread; media3's dispatcher posts each call
         * to the handler the listener was added with.
         */
        public void drmSessionManagerError(Exception error) {
            for (DrmSessionEventListener listener : listeners) {
                listener.onDrmSessionManagerError(windowIndex, mediaPeriodId, error);
            }
        }
    }
}
