/*
 * Runs when the authorization check in MobilePlaybackFlow.resolvePlayback completes and decides
 * how playback begins. If ProfileManager reports that a profile must be selected, it opens the
 * profile selection screen and stores a ProfileSelectedAction subscription in the shared static
 * slot, which starts playback once a profile is chosen. Otherwise it calls startPlayback at once.
 * The start position is always 0 because the constructor takes no position.
 */
package com.symerex.client.connect.mobile.playback;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.AppConfig;
import app.di.DependencyComponent;
import app.helpers.CommonUtils;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.login.ProfileManager;

/**
 * Starts playback, running the profile selection flow first when it is needed
 */

public final class PlaybackStartAction implements rx.functions.Action0 {
    @NonNull
    public final Activity activity;
    @NonNull
    public final ContentData contentData;
    /**
     * Fixed at 0 here and carried to ContentResolveSubscriber, which writes it as the
     * seek-position extra.
     */
    public final int startPosition;
    @Nullable
    public final MobilePlaybackFlow.PlaybackCallback callback;
    public final boolean closeDetailsOnEnd;

    public PlaybackStartAction(@NonNull Activity activity, @NonNull ContentData contentData,
                        @Nullable MobilePlaybackFlow.PlaybackCallback callback, boolean closeOnEnd) {
        this.activity = activity;
        this.contentData = contentData;
        this.startPosition = 0;
        this.callback = callback;
        closeDetailsOnEnd = closeOnEnd;
    }

    @Override
    public void call() {
        Activity activity = this.activity;
        ContentData data = contentData;
        int pos = startPosition;
        MobilePlaybackFlow.PlaybackCallback pbCallback = callback;
        boolean closeOnEnd = closeDetailsOnEnd;

        DependencyComponent deps = (DependencyComponent) AppManager.dependencies;
        ProfileManager profileManager = deps.getProfileManager();

        // Unlike ContentResolveSubscriber.launchPlayback, this opens the selection screen with
        // launchActivity, not for a result, and before subscribing. If the selection later reports
        // false, ProfileSelectedAction does nothing, so the callback is never invoked.
        if (profileManager.isProfileSelectionNeeded()) {
            //in case of profile flow needed a subscription is added and after concrete profile selection playback start is called
            CommonUtils.launchActivity(activity, AppConfig.getProfileSelectionUrl());
            MobilePlaybackFlow.profileSelectionSubscription = profileManager.getProfileSelectionStatusObservable()
                    .subscribe(
                            new ProfileSelectedAction(pos, activity, data, pbCallback, closeOnEnd)
                    );
        } else {
            // no profile selection needed, start playback right away
            MobilePlaybackFlow.startPlayback(pos, activity, data, pbCallback, closeOnEnd);
        }
    }
}
