// Stand-in for media3's DefaultTrackSelector: only its Parameters (the track constraints, restored from a Bundle).
package androidx.media3.exoplayer.trackselection;

import android.os.Bundle;

import androidx.media3.common.Bundleable;

public class DefaultTrackSelector {
    public static final class Parameters implements Bundleable {
        private final Bundle values;

        public Parameters(Builder builder) {
            values = new Bundle(builder.values);
        }

        @Override
        public Bundle toBundle() {
            return new Bundle(values);
        }

        public static final class Builder {
            final Bundle values;

            public Builder(Bundle bundle) {
                values = new Bundle(bundle);
            }

            public Parameters build() {
                return new Parameters(this);
            }
        }
    }
}
