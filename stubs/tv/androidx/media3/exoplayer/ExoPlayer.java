// Stand-in for media3's ExoPlayer: a Player built with ExoPlayer.Builder.
package androidx.media3.exoplayer;

import android.content.Context;
import android.os.Looper;

import androidx.media3.common.Player;

public interface ExoPlayer extends Player {
    final class Builder {
        private final Context context;
        /**
         * Defaults to the main looper. media3 defaults to the building thread's looper if it has
         * one, and to the main looper otherwise.
         */
        private Looper looper = Looper.getMainLooper();
        private boolean built;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLooper(Looper looper) {
            this.looper = looper;
            return this;
        }

        public ExoPlayer build() {
            if (built) {
                throw new IllegalStateException("build() has already been called");
            }
            built = true;
            return new ExoPlayerImpl(context, looper);
        }
    }
}
