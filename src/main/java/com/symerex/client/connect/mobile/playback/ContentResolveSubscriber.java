/*
 * Receives the single result of the content resolution chain built in
 * MobilePlaybackFlow.startPlayback and turns it into either an error display or a playback launch.
 * On success it records the program or VOD id in the shared static lastProgramId and releases any
 * pending profile-selection subscription. When the host is a DetailsPlaybackActivity it hands that
 * activity the content. It then launches the playback screen with an intent carrying the start
 * position and the close flag. When a profile must be chosen first, the launch is deferred to
 * ProfileSelectedLaunchAction, which reuses the same intent and flags; the optional
 * PlaybackCallback is notified last on both paths.
 */
package com.symerex.client.connect.mobile.playback;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.AppConfig;
import app.details2.DetailsPlaybackActivity;
import app.di.DependencyComponent;
import app.helpers.CommonUtils;
import app.flags.FeatureFlags2.LocationFlags;
import app.playback.MediaUtils;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.media.authorization.PlaybackException;
import com.symerex.client.connect.core.media.playflow.PlaybackResolverException;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.VideoOnDemandData;

/**
 * RxJava 1 SingleSubscriber, so each instance receives exactly one of onSuccess or onError.
 */
public final class ContentResolveSubscriber extends rx.SingleSubscriber {

    @NonNull
    public final Activity activity;
    /**
     * Written unchanged into the launch intent as media_last_seek_position; startPlayback passes
     * the position it was given.
     */
    public final int mediaLastSeekPosition;
    /**
     * Used both for the error display and for the launch intent, so the same choice applies
     * however the resolve ends.
     */
    public final boolean closeDetailsOnPlaybackEnded;
    @Nullable
    public final MobilePlaybackFlow.PlaybackCallback callback;
    @NonNull
    public final ContentData contentData;


    public ContentResolveSubscriber(int mediaLastSeekPosition, @NonNull Activity activity, @NonNull ContentData contentData,
                             @Nullable MobilePlaybackFlow.PlaybackCallback callback, boolean closeDetailsOnPlaybackEnded) {
        this.activity = activity;
        this.mediaLastSeekPosition = mediaLastSeekPosition;
        this.closeDetailsOnPlaybackEnded = closeDetailsOnPlaybackEnded;
        this.callback = callback;
        this.contentData = contentData;
    }

    /**
     * PlaybackResolverException gets no dialog here because errors raised before the
     * DataSourceMapper step already pass through ResolveErrorAction, which shows them via
     * showPlaybackError; every branch still logs and reaches the callback.
     */
    @Override
    public void onError(Throwable e) {
        // Handle PlaybackException, then run PlaybackCallback's onError
        if (e instanceof PlaybackException) {
            PlaybackException playbackException = (PlaybackException) e;

            ((DependencyComponent) AppManager.dependencies).getAltRestUrl();
            LocationFlags.checkLocationOverride();
            MediaUtils.showMediaAlert(activity, e);
        } else if (!(e instanceof PlaybackResolverException)) {
            // any other error except PlaybackResolverException is shown as a playback error
            MobilePlaybackFlow.showPlaybackError(activity, contentData, e, closeDetailsOnPlaybackEnded);
        }

        // The cause is logged, not the error itself, so an error without a cause logs the text
        // null.
        EventLogger.getInstance().logError("n",
                "Error playing content. Message: " + e.getCause());

        // The callback is optional; when it is null the error ends after display and logging.
        MobilePlaybackFlow.PlaybackCallback listener = callback;
        if (listener != null) {
            listener.onError(e);
        }
    }

    @Override
    public void onSuccess(Object o) {
        // The emitted value must be a ContentData, or the cast throws ClassCastException.
        ContentData data = (ContentData) o;
        ProgramData programData = data.program;
        // The program id wins over the VOD id; when both are null, lastProgramId keeps its
        // previous value, which starts as the empty string.
        if (programData != null) {
            MobilePlaybackFlow.lastProgramId = programData.id;
        } else {
            VideoOnDemandData vodData = data.vod;
            if (vodData != null) {
                MobilePlaybackFlow.lastProgramId = vodData.id;
            }
        }

        // we use this subscription once, unsubscribe immediately
        rx.Subscription subscription = MobilePlaybackFlow.profileSelectionSubscription;
        // Clearing the static slot here means launchPlayback below starts from an empty slot
        // before it may store a new subscription.
        if (subscription != null) {
            subscription.unsubscribe();
            MobilePlaybackFlow.profileSelectionSubscription = null;
        }

        // if this was already a resolve fired from details activity, we can set the content
        Activity playbackActivity = activity;
        if (playbackActivity instanceof DetailsPlaybackActivity) {
            ((DetailsPlaybackActivity) playbackActivity).state.setContent(data);
        }

        // The same Intent is handed to ProfileSelectedLaunchAction on the deferred path, so these
        // three extras travel with the launch whether it happens now or after profile selection.
        Intent intent = new Intent();
        intent.putExtra("should_start_playback", true);
        intent.putExtra("close_details_on_playback_ended", closeDetailsOnPlaybackEnded);
        intent.putExtra("media_last_seek_position", mediaLastSeekPosition);

        // A one-element array whose instance is shared with the deferred launch.
        final int[] flags = {Intent.FLAG_ACTIVITY_SINGLE_TOP};
        launchPlayback(data, playbackActivity, intent, flags);

        // onSuccess means the launch was started or deferred, not that playback began; with
        // profile selection pending it fires before any profile is chosen.
        MobilePlaybackFlow.PlaybackCallback listener = callback;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Either opens the URL from AppConfig.getPlaybackUrl right away with the prepared intent, or
     * subscribes to the profile selection status and opens the profile selection screen with
     * request code 0 and no intent.
     */
    private void launchPlayback(ContentData data, Activity playbackActivity, Intent intent, int[] flags) {
        DependencyComponent deps = (DependencyComponent) AppManager.dependencies;
        ProfileManager profileManager = deps.getProfileManager();

        if (profileManager.isProfileSelectionNeeded()) {
            // show profile selection flow first, playback is launched once a profile is selected
            MobilePlaybackFlow.profileSelectionSubscription = profileManager.getProfileSelectionStatusObservable()
                    .subscribe(
                            new ProfileSelectedLaunchAction(playbackActivity, data, flags, intent)
                    );
            // The subscription above is made and stored before the selection screen is opened, so
            // it is in place by the time that screen can report a choice.
            CommonUtils.launchActivityForResult(playbackActivity, AppConfig.getProfileSelectionUrl(), flags, 0, null);
        } else {
            String playbackFlowUrl = AppConfig.getPlaybackUrl(data, null, true);
            CommonUtils.launchActivityForResult(playbackActivity, playbackFlowUrl, flags, 0, intent);
        }
    }

}
