/*
 * Entry point for playing content from the mobile screens. resolvePlayback runs an authorization
 * check as a Completable, and only when it completes does PlaybackStartAction either start
 * playback or wait for profile selection through the shared profileSelectionSubscription.
 * startPlayback resolves the content, checks availability on the io scheduler, maps it on the main
 * thread and delivers the result to ContentResolveSubscriber. Failures surface through
 * showPlaybackError, which picks between a resolution dialog and a generic alert with retry. The
 * two static fields are single slots shared by every flow.
 */
package com.symerex.client.connect.mobile.playback;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.di.DependencyComponent;
import app.error.NetworkErrorAlert;
import app.helpers.CommonUtils;
import app.helpers.ConfigDecryptor;
import app.imageload.DispatchAction;
import app.playback.SwitchedCallback;
import app.startup.StartupTasks;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.CoreServices;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.DataSourceMapper;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.media.playflow.PlaybackResolverException;
import playback.resolve.AvailabilityCheck;
import playback.resolve.PlaybackResolver;
import bratera.AuthPlaybackCheck;

import rx.schedulers.Schedulers;

public final class MobilePlaybackFlow {
    /**
     * Holds at most one pending profile-selection subscription; whichever listener receives the
     * status, or the next successful resolve, unsubscribes it and sets the slot back to null.
     */
    @Nullable
    public static rx.Subscription profileSelectionSubscription;
    /**
     * Starts as the empty string and is overwritten by ContentResolveSubscriber on each successful
     * resolve that carries a program or VOD id.
     */
    @Nullable
    public static String lastProgramId = "";

    /**
     * Resolve content and start playback.
     *
     * @param activity        Current activity
     * @param contentData     Content data to be played
     * @param callback        Optional (can be null) callback that will be called after initial steps of checking
     *                        whether content is playable is finished
     * @param closeDetailsOnPlaybackEnded whether the details screen is closed when playback ends
     */
    @Nullable
    public static rx.Subscription resolvePlayback(@NonNull Activity activity, ContentData contentData,
                                                        @Nullable PlaybackCallback callback, boolean closeDetailsOnPlaybackEnded) {
        // A null contentData is reported to the callback, if there is one, and the method returns
        // null, so callers must null-check the returned subscription.
        if (contentData == null) {
            if (callback != null) {
                callback.onError(new IllegalArgumentException("ContentData is required"));
            }
            return null;
        }
        StartupTasks startTask = new StartupTasks();

        LoginController loginController = ((DependencyComponent) AppManager.dependencies).getLoginController();
        startTask.startupRefresh = true;
        rx.Completable checkSync = ConfigDecryptor.toObservable(
                startTask.wrapTask(
                        new AuthPlaybackCheck(loginController)));

        // Nothing runs until this subscribe; PlaybackStartAction runs only if the check completes,
        // and unsubscribing the returned subscription before then abandons the flow.
        return checkSync
                .doOnSubscribe(new SwitchedCallback(8)).subscribe(
                new PlaybackStartAction(activity, contentData, callback, closeDetailsOnPlaybackEnded)
        );
    }

    /**
     * A PlaybackResolverException becomes a resolution error built from its error code and content
     * and shown by ShareContentHandler; any other throwable gets a generic alert whose retry
     * action holds the activity and content, and only this branch logs.
     */
    static void showPlaybackError(Activity activity, ContentData contentData, Throwable throwable, boolean closeDetailsOnEnd) {
        if (throwable instanceof PlaybackResolverException) {
            PlaybackResolverException playbackResolverException = (PlaybackResolverException) throwable;
            new ShareContentHandler(activity, closeDetailsOnEnd).
                    showResolutionError(activity, playbackResolverException.getErrorCode(), playbackResolverException.getContent());
        } else {
            NetworkErrorAlert.ErrorAlertBuilder errorBuilder =
                    new NetworkErrorAlert.ErrorAlertBuilder(
                            app.callbacks.StringJoiner.concat("MobilePlaybackFlowController error ", throwable));
            errorBuilder.setRetryCallback(
                    new DispatchAction(
                            4,
                            activity,
                            contentData
                    )
            );
            errorBuilder.show(activity);
            EventLogger.getInstance().logError("n",
                    app.callbacks.StringJoiner.concat("Playback Resolution failed with error: ", throwable));
        }
    }

    /**
     * subscribeOn(io) moves the resolve and availability work off the main thread, and the first
     * observeOn returns to main before doOnError, so ResolveErrorAction shows its dialog on the
     * main thread. DataSourceMapper then runs on main, and the second observeOn keeps the final
     * delivery there.
     */
    static void startPlayback(int pos, @NonNull Activity activity, @NonNull ContentData contentData,
                              @Nullable PlaybackCallback callback, boolean closeDetailsOnEnd) {
        ((rx.Single) PlaybackResolver.resolve(contentData))
                .flatMap(new AvailabilityCheck(false))
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnError(
                        new ResolveErrorAction(activity, contentData, closeDetailsOnEnd)
                )
                .flatMap(new DataSourceMapper(activity, 9))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        new ContentResolveSubscriber(pos, activity, contentData, callback, closeDetailsOnEnd)
                );
    }


    /** Route 20, the guide's local channels button: opens the external local channels app, or its store page. */
    public static void navigateTo(Activity activity, int route) {
        // Any other route value is ignored.
        if (route == 20) {
            CommonUtils.openAppOrStore(activity, CoreServices.getClientConfig().getString("external_local_channels_app_package_name_mobile"));
        }
    }

/**
 * Status report/error report callback for playback resolution
 */
    public interface PlaybackCallback {

        /**
         * Called by ContentResolveSubscriber once the playback launch has been started or deferred
         * for profile selection.
         */
        void onSuccess();

        /**
         * Called for a null ContentData in resolvePlayback and for every error that reaches
         * ContentResolveSubscriber.
         */
        void onError(Throwable e);

    }
}
