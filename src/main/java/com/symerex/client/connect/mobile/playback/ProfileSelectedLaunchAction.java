/*
 * Counterpart of ProfileSelectedAction, used by ContentResolveSubscriber when content is already
 * resolved. On the first profile selection status it releases the shared subscription and, if the
 * status is true, launches the playback URL for the content with the stored flags, request code 0
 * and the prepared intent; a false status drops the launch.
 */
package com.symerex.client.connect.mobile.playback;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.config.AppConfig;
import app.helpers.CommonUtils;
import com.symerex.client.connect.core.datasources.ContentData;

/**
 * Launches playback once the profile selection flow reports a selected profile
 */

public final class ProfileSelectedLaunchAction implements rx.functions.Action1 {
    @NonNull
    public final Activity activity;
    @NonNull
    public final ContentData contentData;
    /**
     * The array and the Intent are kept by reference from ContentResolveSubscriber, so the launch
     * carries the extras it put on the intent.
     */
    @NonNull
    public final int[] flags;
    @NonNull
    public final Intent intent;

    public ProfileSelectedLaunchAction(@NonNull Activity activity, @NonNull ContentData contentData, @NonNull int[] flags, @NonNull Intent intent) {
        this.activity = activity;
        this.contentData = contentData;
        this.flags = flags;
        this.intent = intent;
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

        if (profileResult) {
            // The URL is computed when the status arrives, with the same arguments
            // ContentResolveSubscriber uses for a direct launch.
            String playbackFlowUrl = AppConfig.getPlaybackUrl(contentData, null, true);
            CommonUtils.launchActivityForResult(activity, playbackFlowUrl, flags, 0, intent);
        }
    }
}
