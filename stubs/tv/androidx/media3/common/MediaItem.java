// Stand-in for media3's MediaItem: what to play (id, URI, MIME type, DRM scheme and licence URI).
package androidx.media3.common;

import android.net.Uri;
import android.os.Bundle;

import java.util.UUID;

/**
 * No equals or hashCode here, so two media items with the same id and URI are not equal, unlike in
 * media3, which compares them by field.
 */
public final class MediaItem implements Bundleable {
    public static final String DEFAULT_MEDIA_ID = "";
    public static final MediaItem EMPTY = new MediaItem(DEFAULT_MEDIA_ID, null);
    public static final String FIELD_MEDIA_ID = Integer.toString(0, Character.MAX_RADIX);

    /** Restores the media id (the local configuration is never put in a Bundle). */
    public static final Creator<MediaItem> CREATOR =
            bundle -> new MediaItem(bundle.getString(FIELD_MEDIA_ID, DEFAULT_MEDIA_ID), null);

    public final String mediaId;
    public final LocalConfiguration localConfiguration;

    MediaItem(String mediaId, LocalConfiguration localConfiguration) {
        this.mediaId = mediaId;
        this.localConfiguration = localConfiguration;
    }

    public static MediaItem fromUri(String uri) {
        return new Builder().setUri(uri).build();
    }

    public static MediaItem fromUri(Uri uri) {
        return new Builder().setUri(uri).build();
    }

    /**
     * Only a media id other than the default is saved, and CREATOR reads back only that id; media3
     * also saves and restores the live, clipping and metadata settings.
     */
    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (!DEFAULT_MEDIA_ID.equals(mediaId)) bundle.putString(FIELD_MEDIA_ID, mediaId);
        return bundle;
    }

    /** Which part of the media plays: from a start to an end position, and how they are read. */
    public static class ClippingConfiguration implements Bundleable {
        /**
         * ClippingConfiguration does not override toBundle, so saving one throws from the
         * Bundleable default, whereas media3 saves it to a Bundle.
         */
        public static final ClippingConfiguration UNSET = new Builder().build();
        public static final String FIELD_START_POSITION_MS = Integer.toString(0, Character.MAX_RADIX);
        public static final String FIELD_END_POSITION_MS = Integer.toString(1, Character.MAX_RADIX);
        public static final String FIELD_RELATIVE_TO_LIVE_WINDOW = Integer.toString(2, Character.MAX_RADIX);
        public static final String FIELD_RELATIVE_TO_DEFAULT_POSITION = Integer.toString(3, Character.MAX_RADIX);
        public static final String FIELD_STARTS_AT_KEY_FRAME = Integer.toString(4, Character.MAX_RADIX);

        public final long startPositionMs;
        public final long endPositionMs;
        public final boolean relativeToLiveWindow;
        public final boolean relativeToDefaultPosition;
        public final boolean startsAtKeyFrame;

        ClippingConfiguration(Builder builder) {
            startPositionMs = builder.startPositionMs;
            endPositionMs = builder.endPositionMs;
            relativeToLiveWindow = builder.relativeToLiveWindow;
            relativeToDefaultPosition = builder.relativeToDefaultPosition;
            startsAtKeyFrame = builder.startsAtKeyFrame;
        }

        public static final class Builder {
            long startPositionMs;
            long endPositionMs = Long.MIN_VALUE;
            boolean relativeToLiveWindow;
            boolean relativeToDefaultPosition;
            boolean startsAtKeyFrame;

            public Builder setStartPositionMs(long startPositionMs) {
                if (startPositionMs < 0) throw new IllegalArgumentException();
                this.startPositionMs = startPositionMs;
                return this;
            }

            public Builder setEndPositionMs(long endPositionMs) {
                if (endPositionMs != Long.MIN_VALUE && endPositionMs < 0) throw new IllegalArgumentException();
                this.endPositionMs = endPositionMs;
                return this;
            }

            public Builder setRelativeToLiveWindow(boolean relativeToLiveWindow) {
                this.relativeToLiveWindow = relativeToLiveWindow;
                return this;
            }

            public Builder setRelativeToDefaultPosition(boolean relativeToDefaultPosition) {
                this.relativeToDefaultPosition = relativeToDefaultPosition;
                return this;
            }

            public Builder setStartsAtKeyFrame(boolean startsAtKeyFrame) {
                this.startsAtKeyFrame = startsAtKeyFrame;
                return this;
            }

            public ClippingConfiguration build() {
                return buildClippingProperties();
            }

            public ClippingProperties buildClippingProperties() {
                return new ClippingProperties(this);
            }
        }
    }

    public static final class ClippingProperties extends ClippingConfiguration {
        ClippingProperties(Builder builder) {
            super(builder);
        }
    }

    /** How a live stream is played: target offset from the live edge and the speeds allowed to keep it. */
    public static final class LiveConfiguration implements Bundleable {
        public static final String FIELD_TARGET_OFFSET_MS = Integer.toString(0, Character.MAX_RADIX);
        public static final String FIELD_MIN_OFFSET_MS = Integer.toString(1, Character.MAX_RADIX);
        public static final String FIELD_MAX_OFFSET_MS = Integer.toString(2, Character.MAX_RADIX);
        public static final String FIELD_MIN_PLAYBACK_SPEED = Integer.toString(3, Character.MAX_RADIX);
        public static final String FIELD_MAX_PLAYBACK_SPEED = Integer.toString(4, Character.MAX_RADIX);

        /**
         * LiveConfiguration can be restored by this CREATOR but does not override toBundle, so
         * saving one throws, unlike in media3.
         */
        public static final Creator<LiveConfiguration> CREATOR = bundle -> new LiveConfiguration(
                bundle.getLong(FIELD_TARGET_OFFSET_MS, C.TIME_UNSET), bundle.getLong(FIELD_MIN_OFFSET_MS, C.TIME_UNSET),
                bundle.getLong(FIELD_MAX_OFFSET_MS, C.TIME_UNSET), bundle.getFloat(FIELD_MIN_PLAYBACK_SPEED, C.RATE_UNSET),
                bundle.getFloat(FIELD_MAX_PLAYBACK_SPEED, C.RATE_UNSET));

        public final long targetOffsetMs;
        public final long minOffsetMs;
        public final long maxOffsetMs;
        public final float minPlaybackSpeed;
        public final float maxPlaybackSpeed;

        public LiveConfiguration(long targetOffsetMs, long minOffsetMs, long maxOffsetMs, float minPlaybackSpeed, float maxPlaybackSpeed) {
            this.targetOffsetMs = targetOffsetMs;
            this.minOffsetMs = minOffsetMs;
            this.maxOffsetMs = maxOffsetMs;
            this.minPlaybackSpeed = minPlaybackSpeed;
            this.maxPlaybackSpeed = maxPlaybackSpeed;
        }
    }

    public static final class DrmConfiguration {
        public final UUID scheme;
        public final Uri licenseUri;

        DrmConfiguration(UUID scheme, Uri licenseUri) {
            this.scheme = scheme;
            this.licenseUri = licenseUri;
        }

        public static final class Builder {
            private final UUID scheme;
            private Uri licenseUri;

            public Builder(UUID scheme) {
                this.scheme = scheme;
            }

            public Builder setLicenseUri(String licenseUri) {
                this.licenseUri = licenseUri == null ? null : Uri.parse(licenseUri);
                return this;
            }

            public DrmConfiguration build() {
                return new DrmConfiguration(scheme, licenseUri);
            }
        }
    }

    public static final class LocalConfiguration {
        public final Uri uri;
        public final String mimeType;
        public final DrmConfiguration drmConfiguration;

        LocalConfiguration(Uri uri, String mimeType, DrmConfiguration drmConfiguration) {
            this.uri = uri;
            this.mimeType = mimeType;
            this.drmConfiguration = drmConfiguration;
        }
    }

    public static final class Builder {
        private String mediaId;
        private Uri uri;
        private String mimeType;
        private DrmConfiguration drmConfiguration;

        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder setUri(String uri) {
            return setUri(uri == null ? null : Uri.parse(uri));
        }

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder setDrmConfiguration(DrmConfiguration drmConfiguration) {
            this.drmConfiguration = drmConfiguration;
            return this;
        }

        public MediaItem build() {
            LocalConfiguration local = uri == null ? null : new LocalConfiguration(uri, mimeType, drmConfiguration);
            return new MediaItem(mediaId != null ? mediaId : DEFAULT_MEDIA_ID, local);
        }
    }
}
