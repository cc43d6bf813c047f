/*
 * Builds the RxJava Single that delivers artwork for a playback session. When the session's
 * content has a non-empty sortKey, a thumbnail fetch runs on subscribe, sized from the playback
 * metadata bitmap integer resources; otherwise the Single emits null.
 */
package app.imageload;

import android.content.Context;

import playback.PlaybackSession;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.util.ThumbnailFetchOnSubscribe;
import com.symerex.client.util.StringUtils;

public final class ArtworkLoader {
    public static rx.Single createArtworkObservable(Context context, PlaybackSession session) {
        ContentData content = session.content;
        if (content != null && StringUtils.isNotEmpty(content.sortKey)) {
            ContentData content2 = session.content;
            String sortKey = content2.sortKey;
            String displayName = content2.displayName;
            int width = context.getResources().getInteger(R.integer.playback_metadata_bitmap_width);
            int height = context.getResources().getInteger(R.integer.playback_metadata_bitmap_height);
            ThumbnailFetchOnSubscribe thumbnailFetch = new ThumbnailFetchOnSubscribe(width, height, context, sortKey, displayName);
            return rx.Single.create(thumbnailFetch);
        }
        // No content or an empty sortKey yields a Single of null rather than an error, so
        // subscribers must accept a null result.
        return rx.internal.util.ScalarSynchronousSingle.create((Object) null);
    }
}
