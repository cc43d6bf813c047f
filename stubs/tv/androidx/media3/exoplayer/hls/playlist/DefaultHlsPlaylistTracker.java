// Stand-in for media3's DefaultHlsPlaylistTracker: only its MediaPlaylistBundle (one media playlist, loaded again
// when asked; this stand-in keeps the last URI it was asked to load).
package androidx.media3.exoplayer.hls.playlist;

import android.net.Uri;

public final class DefaultHlsPlaylistTracker {
    public static final class MediaPlaylistBundle {
        public boolean loadPending;
        public Uri lastRequestedUri;

        public void loadPlaylistImmediately(Uri playlistRequestUri) {
            lastRequestedUri = playlistRequestUri;
        }
    }
}
