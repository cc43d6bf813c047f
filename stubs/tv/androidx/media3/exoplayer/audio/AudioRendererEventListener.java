// Stand-in for media3's AudioRendererEventListener and its event dispatcher (a listener and the handler it is
// told on).
package androidx.media3.exoplayer.audio;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.DecoderReuseEvaluation;

public interface AudioRendererEventListener {
    default void onAudioInputFormatChanged(Format format) {
    }

    default void onAudioInputFormatChanged(Format format, DecoderReuseEvaluation decoderReuseEvaluation) {
    }

    default void onAudioSinkError(Exception audioSinkError) {
    }

    default void onAudioEnabled(DecoderCounters counters) {
    }

    default void onAudioDisabled(DecoderCounters counters) {
    }

    default void onAudioDecoderReleased(String decoderName) {
    }

    default void onAudioCodecError(Exception audioCodecError) {
    }

    /**
     * Only holds the handler and listener. media3's dispatcher has methods that post each event to
     * the listener on that handler.
     */
    final class EventDispatcher {
        public final android.os.Handler handler;
        public final AudioRendererEventListener listener;

        public EventDispatcher(android.os.Handler handler, AudioRendererEventListener listener) {
            this.handler = handler;
            this.listener = listener;
        }
    }
}
