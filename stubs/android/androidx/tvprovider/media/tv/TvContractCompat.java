// Stand-in for androidx.tvprovider.media.tv.TvContractCompat (androidx tvprovider, not served as a
// jar): the platform TvContract's watch-next table and program types.
package androidx.tvprovider.media.tv;

import android.media.tv.TvContract;
import android.net.Uri;

/**
 * These values are read from the platform TvContract, which exists from API 26; the real compat
 * class defines its own URI and constants.
 */
public final class TvContractCompat {
    private TvContractCompat() {
    }

    public static final class WatchNextPrograms {
        public static final Uri CONTENT_URI = TvContract.WatchNextPrograms.CONTENT_URI;
        public static final int WATCH_NEXT_TYPE_CONTINUE = TvContract.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE;

        private WatchNextPrograms() {
        }
    }

    public static final class PreviewProgramColumns {
        public static final int TYPE_MOVIE = TvContract.WatchNextPrograms.TYPE_MOVIE;
        public static final int TYPE_TV_EPISODE = TvContract.WatchNextPrograms.TYPE_TV_EPISODE;

        private PreviewProgramColumns() {
        }
    }
}
