/*
 * Maps each ContentData to the Completable from PlaybackHelper.startPlayback, passing the autoPlay
 * flag fixed at construction, so the same flag applies to every item mapped.
 */
package com.symerex.client.connect.tv.playback;

import com.symerex.client.connect.core.datasources.ContentData;

public final class ContentLoadFunction implements rx.functions.Func1<ContentData, rx.Completable> {
    public final PlaybackHelper loader;
    public final boolean autoPlay;

    public ContentLoadFunction(PlaybackHelper playbackHelper, boolean z) {
        this.loader = playbackHelper;
        this.autoPlay = z;
    }

    @Override
    public final rx.Completable call(ContentData contentData) {
        return this.loader.startPlayback(contentData, this.autoPlay);
    }
}
