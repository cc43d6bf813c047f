/*
 * Receives the profile selection status that PlaybackStartAction subscribed to and, on true,
 * continues the flow through MobilePlaybackFlow.startPlayback with the stored position, content,
 * callback and close flag. It releases the shared profileSelectionSubscription on the first status
 * it receives, true or false, so no later status can start playback again. A false result ends the
 * flow without calling the callback.
 */
package com.symerex.client.connect.mobile.playback;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.EventLogger;

public final class ProfileSelectedAction implements rx.functions.Action1 {
    public final Activity activity;
    public final ContentData contentData;
    /**
     * PlaybackStartAction passes 0 here.
     */
    public final int startPosition;
    public final MobilePlaybackFlow.PlaybackCallback callback;
    public final boolean closeDetailsOnEnd;

    public ProfileSelectedAction(int pos, @NonNull Activity activity, @NonNull ContentData contentData,
                          @Nullable MobilePlaybackFlow.PlaybackCallback callback, boolean closeDetailsOnEnd) {
        this.activity = activity;
        this.contentData = contentData;
        this.startPosition = pos;
        this.callback = callback;
        this.closeDetailsOnEnd = closeDetailsOnEnd;
    }

    @Override
    public void call(Object o) {
        Boolean profileResult = (Boolean) o;

        // we use this subscription once, unsubscribe immediately
        rx.Subscription subscription = MobilePlaybackFlow.profileSelectionSubscription;
        if (subscription != null) {
            subscription.unsubscribe();
            MobilePlaybackFlow.profileSelectionSubscription = null;
        }

        // Only a true status goes on; on false the flow stops after the subscription is released.
        if (profileResult) {
            //success, now start playback
            EventLogger.getInstance().logDebug("n", "Profile selected successfully, now resolve content and start playback");

            ContentData contentData1 = ProfileSelectedAction.this.contentData;
            MobilePlaybackFlow.PlaybackCallback callback1 = ProfileSelectedAction.this.callback;
            boolean closeDetailsOnEnd1 = closeDetailsOnEnd;

            MobilePlaybackFlow.startPlayback(startPosition, activity, contentData1, callback1, closeDetailsOnEnd1);
        }
    }
}
