// Stand-in for media3's DefaultTrackSelector: only its Parameters (the track constraints, restored from a Bundle).
package androidx.media3.exoplayer.trackselection;

import android.os.Bundle;

import androidx.media3.common.Bundleable;
import androidx.media3.common.Format;
import androidx.media3.common.TrackGroup;

import java.util.List;

public class DefaultTrackSelector {
    /** One track of a group as a candidate for selection, with the renderer's support for it. */
    public abstract static class TrackInfo {
        /** Makes the candidates of one track group for a renderer. */
        public interface Factory<T extends TrackInfo> {
            List<T> create(int rendererIndex, TrackGroup trackGroup, int[] formatSupports);
        }

        public final int rendererIndex;
        public final TrackGroup trackGroup;
        public final int trackIndex;
        public final Format format;

        public TrackInfo(int rendererIndex, TrackGroup trackGroup, int trackIndex) {
            this.rendererIndex = rendererIndex;
            this.trackGroup = trackGroup;
            this.trackIndex = trackIndex;
            this.format = trackGroup.getFormat(trackIndex);
        }
    }

    /** A text track candidate: its support, the selection parameters and the chosen audio language. */
    public static final class TextTrackInfo extends TrackInfo {
        public final int formatSupport;
        public final Parameters parameters;
        public final String selectedAudioLanguage;

        public TextTrackInfo(int rendererIndex, TrackGroup trackGroup, int trackIndex, Parameters parameters,
                int trackFormatSupport, String selectedAudioLanguage) {
            // Computes no match score or eligibility from the parameters and languages, which
            // media3's TextTrackInfo does.
            super(rendererIndex, trackGroup, trackIndex);
            this.parameters = parameters;
            this.formatSupport = trackFormatSupport;
            this.selectedAudioLanguage = selectedAudioLanguage;
        }
    }

    public static final class Parameters implements Bundleable {
        private final Bundle values;

        public Parameters(Builder builder) {
            // Keeps the bundle's keys as given and reads no setting from it; media3's Parameters
            // parses each setting, filling defaults for missing keys.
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
