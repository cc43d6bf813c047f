// Stand-in for android.support.v4.media.MediaMetadataCompat (androidx media / support-v4, not served
// as a jar): the metadata of the item a media session plays, as typed values under string keys.
package android.support.v4.media;

import android.graphics.Bitmap;
import android.os.Bundle;

public final class MediaMetadataCompat {
    public static final String METADATA_KEY_TITLE = "android.media.metadata.TITLE";
    public static final String METADATA_KEY_DURATION = "android.media.metadata.DURATION";
    public static final String METADATA_KEY_ART = "android.media.metadata.ART";
    public static final String METADATA_KEY_MEDIA_ID = "android.media.metadata.MEDIA_ID";
    public static final String METADATA_KEY_DISPLAY_DESCRIPTION = "android.media.metadata.DISPLAY_DESCRIPTION";

    private final Bundle mBundle;

    MediaMetadataCompat(Bundle bundle) {
        mBundle = new Bundle(bundle);
    }

    public long getLong(String key) {
        return mBundle.getLong(key, 0);
    }

    public String getString(String key) {
        CharSequence text = mBundle.getCharSequence(key);
        return text != null ? text.toString() : null;
    }

    public Bundle getBundle() {
        return new Bundle(mBundle);
    }

    public static final class Builder {
        private final Bundle mBundle;

        public Builder() {
            mBundle = new Bundle();
        }

        public Builder(MediaMetadataCompat source) {
            mBundle = new Bundle(source.mBundle);
        }

        public Builder putString(String key, String value) {
            mBundle.putCharSequence(key, value);
            return this;
        }

        /**
         * Unlike the library, whose Builder throws IllegalArgumentException when a known key is
         * put with the wrong type, these putters store any key with any type in this stub.
         */
        public Builder putLong(String key, long value) {
            mBundle.putLong(key, value);
            return this;
        }

        public Builder putBitmap(String key, Bitmap value) {
            mBundle.putParcelable(key, value);
            return this;
        }

        public MediaMetadataCompat build() {
            return new MediaMetadataCompat(mBundle);
        }
    }
}
