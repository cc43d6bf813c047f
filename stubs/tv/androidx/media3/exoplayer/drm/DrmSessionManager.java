// Stand-in for media3's DrmSessionManager: hands out the DRM sessions of protected content.
package androidx.media3.exoplayer.drm;

import androidx.media3.common.Format;

public interface DrmSessionManager {
    /**
     * Gives 0 even for protected formats, unlike media3.
     */
    DrmSessionManager DRM_UNSUPPORTED = format -> 0;

    /** The crypto type this manager offers for the format (0 = none, content can't be decrypted). */
    int getCryptoType(Format format);

    /** A reference to a session acquired ahead of use; release() lets it go. */
    interface DrmSessionReference {
        void release();
    }
}
