/*
 * Side step attached with doOnError in MobilePlaybackFlow.startPlayback: it logs a resolve or
 * availability failure and shows it through showPlaybackError on the main thread. Being doOnError,
 * it does not consume the error, which still reaches ContentResolveSubscriber.onError.
 */
package com.symerex.client.connect.mobile.playback;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.EventLogger;

public final class ResolveErrorAction implements rx.functions.Action1 {
    @NonNull
    public final Activity activity;
    @NonNull
    public final ContentData contentData;
    public final boolean closeDetailsOnEnd;

    public ResolveErrorAction(@NonNull Activity activity, @NonNull ContentData contentData,
                       boolean closeDetailsOnEnd) {
        this.activity = activity;
        this.contentData = contentData;
        this.closeDetailsOnEnd = closeDetailsOnEnd;
    }

    @Override
    public void call(Object o) {
        Throwable throwable = (Throwable) o;
        EventLogger.getInstance().logError("n",
                app.callbacks.StringJoiner.concat("Failed to acquire playable content with error:", throwable));
        // closeDetailsOnEnd matters only for PlaybackResolverException, where showPlaybackError
        // passes it to ShareContentHandler.
        MobilePlaybackFlow.showPlaybackError(activity, contentData, throwable, closeDetailsOnEnd);
    }
}
