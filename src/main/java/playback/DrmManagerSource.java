/*
 * Lets a player look up a Media3 DrmSessionManager for each MediaItem, so the DRM setup is chosen
 * per item.
 */
package playback;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.drm.DrmSessionManager;

/**
 * Where a player takes the DRM session manager for a media item from (app.player.drm's providers
 * hand out their player's manager).
 */
public interface DrmManagerSource {
    DrmSessionManager getDrmManager(MediaItem mediaItem);
}
