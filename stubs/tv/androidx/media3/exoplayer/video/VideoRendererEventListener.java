// Stand-in for media3's VideoRendererEventListener and its event dispatcher (a listener and the handler it is
// told on).
package androidx.media3.exoplayer.video;

import androidx.media3.exoplayer.DecoderCounters;

public interface VideoRendererEventListener {
    default void onVideoInputFormatChanged(androidx.media3.common.Format format) {
    }

    default void onVideoInputFormatChanged(androidx.media3.common.Format format, androidx.media3.exoplayer.DecoderReuseEvaluation decoderReuseEvaluation) {
    }

    default void onVideoSizeChanged(androidx.media3.common.VideoSize videoSize) {
    }

    default void onVideoEnabled(DecoderCounters counters) {
    }

    default void onVideoDisabled(DecoderCounters counters) {
    }

    default void onVideoDecoderReleased(String decoderName) {
    }

    default void onVideoCodecError(Exception videoCodecError) {
    }

    final class EventDispatcher {
        public final android.os.Handler handler;
        public final VideoRendererEventListener listener;

        public EventDispatcher(android.os.Handler handler, VideoRendererEventListener listener) {
            // Unlike media3, a listener without a handler is accepted here, and nothing dispatches
            // events.
            this.handler = handler;
            this.listener = listener;
        }
    }
}
