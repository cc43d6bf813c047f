package app.player.drm;

import androidx.media3.common.j_2;

import playback.DrmManagerSource;

/**
 * Same behaviour as PlayerDrmProvider: the media item is ignored and the owner's session manager
 * is returned.
 */
public final class PlayerDrmProviderAlt implements DrmManagerSource {
    public final DrmPlayer owner;

    public PlayerDrmProviderAlt(final DrmPlayer owner) {
        this.owner = owner;
    }

    @Override
    public androidx.media3.exoplayer.drm.c_2 getDrmManager(final j_2 value) {
        return owner.drmSessionManager;
    }
}
