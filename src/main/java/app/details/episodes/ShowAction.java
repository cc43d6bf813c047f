/*
 * Action whose kind number selects one of several unrelated UI, playback, scheduling and data
 * tasks, with first and second cast to the types that kind needs. The default kind starts TV
 * playback for a Uri. It resets the navigator UI and any postroll screen. When a media session
 * exists and is not already playing that Uri, it starts authorized playback with flags taken from
 * the request. On success it shows the loading screen and updates the experience model's content
 * and mode. The other kinds each forward their pair to a single call, except kind 4, which emits
 * one interval tick and schedules the next.
 */
package app.details.episodes;

import android.net.Uri;
import android.util.TimingLogger;

import app.callbacks.ListenerAdapter;
import app.catchup.CatchupFragment;
import app.di.DependencyComponent;
import app.eas.alert.Disposable;
import app.flags.FeatureFlags2;
import app.helpers.AppLogger;
import mediasession.PlaybackSession;
import app.playback.MediaSessionManager;
import postroll.PostrollFragment;
import postroll.PostrollManager;
import app.tv.playback.PlaybackRequest;
import app.tv.playback.PlaybackLauncher;
import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataFactory;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.epg.EpgDataBaseImpl;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.media.UserExperienceModel;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import com.symerex.client.connect.core.models.EpisodeInfoModel;
import com.symerex.client.connect.core.recording.RecordingActionHandler;
import com.symerex.client.connect.core.recording.RecordingActionsBase;
import com.symerex.client.connect.core.recording.RecordingCallback;
import com.symerex.client.connect.core.util.rx.IntervalOnSubscribe;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;
import com.symerex.client.connect.mobile.profile.ProfileActivity;
import com.symerex.client.connect.tv.TvMainFragment;
import com.symerex.client.connect.tv.TvUiNavigator;
import com.symerex.client.connect.tv.menu.BaseMenuFragment;
import com.symerex.client.connect.tv.menu.MenuHost;
import com.symerex.client.connect.tv.playback.BackgroundPlaybackFragment;
import com.symerex.client.connect.tv.playback.PlaybackHelper;

import rx.Subscriber;
import rx.Subscription;

import java.util.List;

public final class ShowAction
implements functions.Action {
    /**
     * Values 0 to 7 pick their own case; any other value runs the default playback branch.
     */
    public final int kind;
    /**
     * Kind 1 is the one case that takes a List first and the database second; every kind fails
     * with ClassCastException on wrong types.
     */
    public final Object first;
    public final Object second;
    @Override
    public final void call() {
        switch (this.kind) {
            default: {
                final PlaybackHelper playbackHelper = (PlaybackHelper)this.first;
                final Uri uri = (Uri)this.second;
                // Serves as a null check on the helper before its fields are read.
                playbackHelper.getClass();
                final Boolean true1 = Boolean.TRUE;
                FeatureFlags2.requireResource(R.string.pref_config_disable_playback);
                if (true1.equals(null)) {
                    return;
                }
                // With no callback the navigator is left alone; otherwise it pops back to its
                // first fragment and hides its UI before playback starts.
                final ListenerAdapter callback = playbackHelper.callback;
                if (callback != null) {
                    final MenuHost menuHost = (MenuHost)callback.target;
                    final PlaybackRequest pendingRequest = PlaybackLauncher.pendingRequest;
                    final TvUiNavigator tvUiNavigator = (TvUiNavigator)menuHost;
                    tvUiNavigator.popToFirstFragment(true);
                    tvUiNavigator.hideUI();
                }
                final boolean live = playbackHelper.playbackRequest.live;
                final TvMainFragment screenController = (TvMainFragment)playbackHelper.screenController;
                // The live flag is copied before any session check, so it is set even when no
                // playback starts.
                screenController.mediaSessionController.live = live;
                final boolean liteMode = ((DependencyComponent) AppManager.dependencies).getProfileManager().isLiteUXMode();
                // Lite mode with a live program forces live mode below, whatever the request's own
                // live flag says.
                final boolean liveInLiteMode = liteMode && playbackHelper.content.isLiveProgram();
                final PostrollManager postrollManager = TvMainFragment.postrollManager;
                // Clears any pending postroll and pops a postroll fragment that is on screen, so
                // it does not stay over the new playback.
                if (postrollManager != null) {
                    postrollManager.pendingContent = null;
                    postrollManager.shown = false;
                    final MenuHost menuHost2 = postrollManager.menuHost;
                    if (menuHost2 != null) {
                        final BaseMenuFragment uiFragment = ((TvUiNavigator)menuHost2).uiFragment;
                        if (uiFragment != null && uiFragment instanceof PostrollFragment) {
                            PostrollManager.logEvent("Dismiss Postroll Screen");
                            final MenuHost menuHost3 = postrollManager.menuHost;
                            if (menuHost3 != null) {
                                ((TvUiNavigator)menuHost3).doPop(true);
                            }
                        }
                    }
                }
                final TimingLogger timingLogger = playbackHelper.playbackRequest.timingLogger;
                if (timingLogger != null) {
                    // Timing splits are recorded only when the request carries a logger.
                    timingLogger.addSplit("constructed Uri");
                }
                // A null Uri skips all playback work; the screen is still tracked below.
                if (uri != null) {
                    final BackgroundPlaybackFragment playbackFragment = screenController.playbackFragment;
                    // Posted to the fragment's main handler, so the error screen is hidden on that
                    // handler's thread after this call returns.
                    playbackFragment.mainHandler.post(playbackFragment::hideNetworkErrorScreen);
                    final PlaybackSession currentSession = MediaSessionManager.getInstance().currentSession;
                    if (currentSession != null) {
                        final PlaybackSession activeSession = MediaSessionManager.getInstance().currentSession;
                        // The session is read again from the manager, and playback starts only if
                        // it is not already playing this Uri.
                        if (activeSession == null || !activeSession.isPlaybackInProgress(uri)) {
                            // Auto-resume is the reverse of lite mode: on in the full experience,
                            // off in lite mode.
                            final boolean autoResume = !((DependencyComponent) AppManager.dependencies).getProfileManager().isLiteUXMode();
                            EventLogger.getInstance().logInfo("n0", "startPlayback URI == {}", uri);
                            final PlaybackConfiguration playbackConfiguration = new PlaybackConfiguration();
                            playbackConfiguration.timingLogger = timingLogger;
                            playbackConfiguration.keepScreenOn = playbackHelper.playbackRequest.seeked;
                            // Playback starts muted while an alert is active.
                            playbackConfiguration.muted = Disposable.alertActive;
                            playbackConfiguration.autoResume = autoResume;
                            playbackConfiguration.closedCaptions = playbackHelper.playbackRequest.stalled;
                            // A false result skips every UI update below and reports an error
                            // through the helper instead.
                            if (currentSession.authorizeAndStartPlayback(uri, playbackConfiguration)) {
                                // The loading screen is shown only for auto-play requests.
                                if (playbackHelper.playbackRequest.autoPlay) {
                                    final ContentData content = playbackHelper.content;
                                    ((TvUiNavigator)playbackHelper.menuPresenter).showLoadingFragment(content);
                                    if (timingLogger != null) {
                                        timingLogger.addSplit("showing loading screen");
                                    }
                                }
                                final ContentData content2 = playbackHelper.content;
                                // While an alert is active, the experience model keeps its current
                                // content.
                                if (!Disposable.alertActive) {
                                    // A live program is stored as its channel, looked up by
                                    // channel id, and the content stays unchanged if the EPG has
                                    // no such channel; any other content is stored as is.
                                    if (content2.type == ContentData.Type.PROGRAM && content2.isLive()) {
                                        final EpgChannel channel = AppManager.sessionHelper.getEpgService().getChannel(content2.program.channel_id);
                                        if (channel != null) {
                                            screenController.userExperienceModel.content = ContentDataFactory.fromChannel(channel);
                                        }
                                    }
                                    else {
                                        screenController.userExperienceModel.content = content2;
                                    }
                                }
                                final ContentData content3 = playbackHelper.content;
                                // Non-live mode needs all four conditions. A recorded episode in
                                // the full experience gets NON_LIVE_MODE, while the same episode
                                // with the request's live flag set gets LIVE_MODE.
                                if (!liveInLiteMode && content3.type != ContentData.Type.CHANNEL && !playbackHelper.playbackRequest.live && !content3.isLiveProgram()) {
                                    final UserExperienceModel.Mode mode = UserExperienceModel.Mode.NON_LIVE_MODE;
                                    screenController.userExperienceModel.mode = mode;
                                } else {
                                    final UserExperienceModel.Mode mode = UserExperienceModel.Mode.LIVE_MODE;
                                    screenController.userExperienceModel.mode = mode;
                                }
                            } else {
                                playbackHelper.showError("authorizeAndStartPlaybackForUri failed", null);
                            }
                        } else {
                            EventLogger.getInstance().logDebug("n0", "Item is already being played.");
                        }
                    } else {
                        EventLogger.getInstance().logDebug("n0", "Item is already being played.");
                    }
                }
                // Runs on every default-kind call, including a null Uri, a skipped start or a
                // failed start.
                AppLogger.trackScreen("Media Player");
                return;
            }
            case 7: {
                ((CatchupFragment)this.first).focusProgram((EpgChannel)this.second);
                return;
            }
            case 6: {
                final ProfileActivity profileActivity = (ProfileActivity)this.first;
                final String s = (String)this.second;
                // The profile rows stay clickable; the chosen profile becomes the active one.
                profileActivity.onProfileClick(s);
                return;
            }
            case 5: {
                final MobilePlaybackFragment mobilePlaybackFragment = (MobilePlaybackFragment)this.first;
                final ContentData contentData = (ContentData)this.second;
                final int default_FLAG = MobilePlaybackFragment.DEFAULT_FLAG;
                // Playback restarts with the fragment's stored uri and config only when
                // updateLiveState returns false.
                if (!mobilePlaybackFragment.updateLiveState(contentData)) {
                    mobilePlaybackFragment.startPlayback(mobilePlaybackFragment.uri, mobilePlaybackFragment.playbackConfig);
                }
                return;
            }
            case 4: {
                final IntervalOnSubscribe intervalOnSubscribe = (IntervalOnSubscribe)this.first;
                final Subscriber subscriber = (Subscriber)this.second;
                intervalOnSubscribe.getClass();
                // An unsubscribed subscriber gets no tick, and the worker is stopped so nothing
                // further is scheduled.
                final boolean unsubscribed = subscriber.isUnsubscribed();
                final Subscription worker = intervalOnSubscribe.worker;
                if (!unsubscribed) {
                    try {
                        // Emits the current counter and then increments it, so ticks run 0, 1, 2
                        // and so on; the next tick is scheduled only after a successful emission.
                        subscriber.onNext(intervalOnSubscribe.counter++);
                        intervalOnSubscribe.scheduleNext(subscriber);
                    }
                    catch (final Throwable t) {
                        // Any error from onNext or from scheduling stops the worker before the
                        // error reaches the subscriber, so no further tick fires.
                        worker.unsubscribe();
                        subscriber.onError(t);
                    }
                } else {
                    worker.unsubscribe();
                }
                return;
            }
            case 3: {
                final RecordingActionHandler recordingActionHandler = (RecordingActionHandler)this.first;
                final RecordingCallback recordingCallback = (RecordingCallback)this.second;
                // Serves as a null check on the handler's presenter before the callback is
                // dispatched.
                recordingActionHandler.presenter.getClass();
                RecordingActionsBase.dispatch(recordingCallback);
                return;
            }
            case 2: {
                ((PlaybackSession)this.first).startPlayback((TimingLogger)this.second, false, null);
                return;
            }
            case 1: {
                final List list = (List)this.first;
                // The pair is reversed for the call: the database is second here but the first
                // argument of the cleanup.
                EpgDataBaseImpl.Companion.deleteStaleProgramDataChunks((EpgDataBaseImpl)this.second, list);
                return;
            }
            case 0: {
                ((SeriesPresenter)this.first).view.showEpisodeInfo((EpisodeInfoModel)this.second);
                return;
            }
        }
    }

    public ShowAction(final int kind, final Object first, final Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
