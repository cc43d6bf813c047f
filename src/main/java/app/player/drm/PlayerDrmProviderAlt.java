/*
 * Exposes the owning DrmPlayer's drmSessionManager to playback as a DrmManagerSource.
 */
package app.player.drm;

import androidx.media3.common.MediaItem;
import app.drm.DrmPlayer;

import playback.DrmManagerSource;

public final class PlayerDrmProviderAlt implements DrmManagerSource {
    public final DrmPlayer owner;

    public PlayerDrmProviderAlt(final DrmPlayer owner) {
        this.owner = owner;
    }

    @Override
    public androidx.media3.exoplayer.drm.DrmSessionManager getDrmManager(final MediaItem value) {
        // Every media item gets the same manager, read from owner at call time.
        return owner.drmSessionManager;
    }
}
