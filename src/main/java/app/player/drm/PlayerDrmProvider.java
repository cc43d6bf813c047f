/*
 * Gives the playback layer the owning DrmPlayer's session manager through DrmManagerSource.
 */
package app.player.drm;

import androidx.media3.common.MediaItem;
import app.drm.DrmPlayer;

import playback.DrmManagerSource;

public final class PlayerDrmProvider implements DrmManagerSource {
    public final DrmPlayer owner;

    public PlayerDrmProvider(final DrmPlayer owner) {
        this.owner = owner;
    }

    @Override
    public androidx.media3.exoplayer.drm.DrmSessionManager getDrmManager(final MediaItem value) {
        // The media item is ignored, and the owner's field is read again on each call.
        return owner.drmSessionManager;
    }
}
