/*
 * Drives live channel playback on top of BasePlayer and turns player callbacks into analytics for
 * each program. Every program airing on the channel gets a start event and an ended event that
 * carries its watched duration. The current program comes from one cached EPG lookup
 * (programObservable). Start, resume, stop and end hooks all subscribe to that lookup, so they all
 * see the same program. Pause time and buffering time are subtracted from the program duration. A
 * rebuffer that shows a new program in the session closes the old program and opens the next. A
 * media error is either only logged, handed to a non-DAI fallback through the stream session
 * manager, or posted as an error report.
 */
package app.playback3;

import android.app.Activity;
import android.content.Context;
import android.util.TimingLogger;

import ads.AdBreak;
import media.tracks.AudioCapabilities;
import app.media.PlayableMedia;
import app.flags.FeatureFlags2;
import app.playback.media.LiveMediaItem;
import app.player.BasePlayer;
import app.player.ErrorReportTask;
import rx.android.schedulers.AndroidSchedulers;
import mediasession.PlaybackSession;
import app.media.stats.MediaSessionStats;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.CoreServices;
import com.symerex.client.connect.core.datasources.ActionHandler;
import com.symerex.client.connect.core.datasources.PlaybackSourceMapper;
import com.symerex.client.connect.core.epg.EpgActionDispatcher;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.epg.ProgramWrapper;
import com.symerex.client.connect.core.lifecycle.AppLifecycle;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.log.RetaEvent;
import com.symerex.client.connect.core.log.event.media.BlackoutShownEvent;
import com.symerex.client.connect.core.log.event.media.PlaybackStartedEvent;
import com.symerex.client.connect.core.log.event.media.ProgramEndedEvent;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.connect.core.media.streammanager.StreamSessionManager;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtils;

import java.util.List;
import java.util.Objects;

import rx.Completable;
import rx.internal.operators.CachedObservable;
import rx.Single;
import rx.schedulers.Schedulers;

public final class LivePlayback extends BasePlayer {
    public static final int CONSTANT_ZERO = 0;
    public final EpgChannel channel;
    public final String channelId;
    /**
     * Watched time of the current program, computed in logProgramEnded. It is reset to 0 after
     * each ended event and set to -1 when the computed value is negative.
     */
    public long programDurationMillis = CONSTANT_ZERO;
    /**
     * Wall-clock start of the current program, set by logProgramStarted. -1 means no program is
     * being timed, and then logProgramEnded skips the duration computation.
     */
    public long programStartMillis = -1;
    /**
     * Total paused time inside the current program. handlePlaying adds to it, and logProgramEnded
     * subtracts it from the program duration.
     */
    public long accumulatedPauseMillis = CONSTANT_ZERO;
    /**
     * Start of the ongoing pause, set only while the app is in the foreground. Any value not above
     * 0 means no pause is being timed.
     */
    public long pauseStartMillis = -1;
    /**
     * Set by handleStarted. It stays 0 before the first start, and shouldAddRecents treats 0 as
     * never started.
     */
    public long startedAtMillis;
    public final Single<ProgramWrapper> programObservable;
    /**
     * Program last seen by the buffering listener. It is compared with the session's current
     * program to detect a program boundary.
     */
    public ProgramData programData;
    /**
     * Set on each transition to playing and cleared once switchProgram has logged the ended event.
     * A stop therefore closes a program only if it played since the last close.
     */
    public boolean programChanged = false;
    public final PlaybackSession playbackController;

    /**
     * Only onBufferingStarted does anything; every other callback is empty. The listener is
     * registered in the constructor and removed in handleStop.
     */
    public final PlaybackSession.SessionListener playbackListener = new PlaybackSession.SessionListener() {

        @Override
        public void onSessionEnded() {

        }

        @Override
        public void onStateChanged(final MediaSessionStats sessionStats) {

        }

        @Override
        public void onPositionChanged(long positionMillis) {

        }

        @Override
        public void onPlaybackPaused() {

        }

        @Override
        public void onPlaybackStopped() {

        }

        @Override
        public void onPlaybackStarted() {

        }

        @Override
        public void onBufferingStarted() {
            final ProgramData newProgramData = playbackController.session.getProgramData();
            // Objects.equals treats two nulls as equal, so a session that still has no program
            // data logs nothing.
            if (Objects.equals(newProgramData, programData)) {
                // Same program still airing: a rebuffer is not a program boundary.
                return;
            }
            // The end must be logged before the start. logProgramEnded resets programStartMillis
            // to -1, so the reverse order would wipe the new program's start time.
            logProgramEnded(programData);
            logProgramStarted(newProgramData);
            programData = newProgramData;
        }

        @Override
        public void onError() {

        }

        @Override
        public void onMetadataChanged(AdBreak adMetadata, MediaSessionStats sessionStats) {

        }

        @Override
        public void onTracksChanged(List audioTracks, AudioCapabilities audioCapabilities) {

        }

        @Override
        public void onDataReceived(byte[] jpegImage) {

        }

        @Override
        public void onProgramChanged(EpgChannel channel, MediaSessionType playbackType, boolean isLockedProgram) {

        }

        @Override
        public void onBufferProgress(long durationLeftMillis, long durationAvailableMillis) {

        }
    };

    @Override
    public final void onPlaybackResumed() {

        // Logs a video start once the cached program resolves. A lookup error goes to the
        // ActionHandler instead.
        programObservable.subscribe(program -> this.logVideoStart(program), (rx.functions.Action1<Throwable>) (rx.functions.Action1) new ActionHandler(this, 5));
    }

    @Override
    public final void stopPlayback2() {
        if (mediaPlayer != null && loginController.getLoginStatus() == LoginStatus.LoggedIn) {
            // onErrorComplete keeps a failed lookup away from the subscriber. super.stopPlayback2
            // runs at once and does not wait for the lookup.
            programObservable.doOnSuccess(new PlaybackEventAction(this, 0)).toCompletable().onErrorComplete().subscribe();
        }
        super.stopPlayback2();
    }

    @Override
    public final void beginMediaStats() {
        super.beginMediaStats();
        if (!released) {
            // Skipped once the player is released, so a late stats start posts no video start.
            programObservable.subscribe(program -> logVideoStart(program), new PlaybackEventAction(this, 1));
        }
    }

    @Override
    public final void reportPlaybackStopped() {
        // The base stop report waits until the program lookup settles. Success goes through
        // switchProgram and failure through endProgram, and both then call
        // super.reportPlaybackStopped.
        programObservable.subscribe(program -> this.switchProgram(program), error -> this.endProgram());
    }

    @Override
    public final void postPlaybackEnded() {
        super.postPlaybackEnded();
        // Runs PlaybackLogAction on the program after the base end handling. A failed lookup
        // completes without effect.
        programObservable.doOnSuccess(new PlaybackLogAction(this, 1))
                .toCompletable().onErrorComplete().subscribe();

    }

    @Override
    public final void handleMediaError(long errorCode, String message) {
        // These two codes count as recoverable and are only logged. Every other code goes down the
        // fallback-or-report path.
        final boolean isWarning = errorCode == 2147549186L
                || errorCode == 2147549185L;
        if (isWarning) {
            // recoverable, the player keeps going
            EventLogger.getInstance().logWarn("h", "warning: recoverable exception happened: {}, {}",
                    message, Long.toHexString(errorCode));
        } else {
            final LiveMediaItem liveMediaItem = (LiveMediaItem) playerParams;
            // Fallback needs all four conditions: a code other than this one, a DAI configuration
            // on the channel, an item whose daiEnabled is false, and non-empty extraInfo.
            final boolean warrantsFallback = errorCode != 2147614727L
                    && liveMediaItem.channel.daiConfig != null
                    && !liveMediaItem.daiEnabled
                    && StringUtils.hasText(liveMediaItem.extraInfo);
            boolean shouldFallback = warrantsFallback;
            if (warrantsFallback && FeatureFlags2.DaiFlags.hasOverride()) {
                // an overridden flag turns the fallback off
                FeatureFlags2.getBoolean(R.string.pref_enable_dai_fallback);
                shouldFallback = false;
            }
            // Pending HTTP calls are cancelled on both paths, before either the fallback or the
            // error report is dispatched.
            BasePlayer.cancelHttpCalls();
            if (shouldFallback) {
                // With no stream session manager, the Completable completes at once. Otherwise
                // stopSession runs on the subscribing thread, since there is no subscribeOn. The
                // outcome reaches the fallback action or, if stopSession throws, the fallback
                // error action, both on the main thread.
                final StreamSessionManager manager = streamSessionManager;
                (manager != null ? Completable.fromAction(manager::stopSession) : Completable.complete())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DaiFallbackAction(this, message, errorCode),
                                new DaiFallbackErrorAction(this, message, errorCode));
            } else {
                // Without a fallback, the error report is posted to the handler rather than run
                // inline.
                handler.post(new ErrorReportTask(this, message, errorCode, 1));
            }
        }
    }

    @Override
    public final void handlePaused() {
         
        // Pauses that begin while the app is in the background are not timed, so they are not
        // subtracted from the program duration.
        if (AppManager.appLifecycle.state == AppLifecycle.State.FOREGROUND) {
            pauseStartMillis = TimeUtils.nowMillis();
                
            
        }
        super.handlePaused();
    }

    @Override
    public final void handlePlaying() {
         
        if (pauseStartMillis > 0) {
            // Example: a pause from 10,000 to 13,500 adds 3,500 ms. The reset to -1 keeps the same
            // pause from being counted twice.
            accumulatedPauseMillis += TimeUtils.nowMillis() - pauseStartMillis;
                pauseStartMillis = -1;
        }
        super.handlePlaying();
        // Records that a program has played, which lets switchProgram log its end on the next
        // stop.
        programChanged = true;
    }

    @Override
    public final void handleStarted() {
        super.handleStarted();
        // Wall-clock time of the start, used by shouldAddRecents to measure how long the channel
        // has been watched.
        startedAtMillis = System.currentTimeMillis();
        if (!released) {
            // Live has no position or length, so 0 and -1 are reported.
            watchdog.logPosition(MediaConstants.MEDIA_TYPE.LIVE, 0L, -1L);
        }
    }

    @Override
    public final String getContentId() {
        return channel != null ? channel.channelId : null;
    }

    @Override
    public final long getCurrentPosition() {
        return 0;
    }

    private void endProgram() {
        // The lookup failed, so the ended event carries no program data.
        logProgramEnded(null);
        isPlaying = true;
        super.reportPlaybackStopped();
    }

    private void switchProgram(ProgramWrapper programWrapper) {
        // If nothing played since the last close, no ended event is logged, but the base stop
        // report still runs.
        if (programChanged) {
            logProgramEnded(programWrapper.getProgram());
            programChanged = false;
        }
        isPlaying = true;
        super.reportPlaybackStopped();
    }

    public final void logProgramEnded(ProgramData programData) {
        if (programStartMillis > 0) {
            // Example: a program started at 1,000,000 and ending at 1,600,000, with 20,000 ms of
            // buffering and 80,000 ms paused, gives 600,000 - 100,000 = 500,000 ms. When no
            // program is being timed, the field keeps its last value, which is 0 after a reset.
            programDurationMillis = TimeUtils.nowMillis() - programStartMillis
                    - (stats.totalDuration() + accumulatedPauseMillis);
        }
        // A negative result, for example when buffering plus pauses exceed the elapsed time, is
        // replaced by -1 before it is logged.
        if (programDurationMillis < 0) {
            programDurationMillis = -1L;
            EventLogger.getInstance().logDebug("h", "Program duration is negative {}", programDurationMillis);
        }
        EventLogger.getInstance().mediaStats.update(stats);
        EventLogger.getInstance().mediaStats.updatePlayEndedTimestamp();
        EventLogger.getInstance().mediaStats.updateMediaLastTimestamp();
        EventLogger.getInstance().mediaStats.setFormatedMediaConsumedDurationFromMilli(programDurationMillis);
        EventLogger.getInstance().contentInfo.update(channel, programData);

        EventLogger.getInstance().secondaryBufferingInfo.update(stats.totalDuration(), stats.durations.size());
        RetaEvent logEvent = new ProgramEndedEvent();
        EventLogger.getInstance().postEvent(logEvent);
        EventLogger.getInstance().logDebug("h", "log program ended {}", logEvent.getPayload().toString());
        // Clears the per-program counters so the next program starts with no buffering, no pause
        // and no start time.
        stats.durations.clear();
        programStartMillis = -1;
        pauseStartMillis = -1;
        programDurationMillis = 0;
        accumulatedPauseMillis = CONSTANT_ZERO;
    }

    public final void logProgramStarted(ProgramData programData) {
        programStartMillis = TimeUtils.nowMillis();
        EventLogger.getInstance().mediaStats.updatePlayStartedTimestamp();
        EventLogger.getInstance().contentInfo.update(channel, programData);
        EventLogger.getInstance().mediaStats.updatePlaybackSessionID(BasePlayer.playbackSessionId);
        // Only a non-empty alternate media ID clears the static blackout and posts an event with
        // the blackout not shown.
        if (StringUtils.hasText(channelId)) {
            EventLogger.getInstance().blackOutInfo.setStaticBlackOut(false);
            EventLogger.getInstance().postEvent(new BlackoutShownEvent(false));
        }
    }

    public final void logVideoStart(ProgramWrapper programWrapper) {
        EventLogger.getInstance().logInfo("h", "log video start with program {}", programWrapper);
        // A null wrapper still posts the start event, just without program data.
        final ProgramData programData = (programWrapper != null) ? programWrapper.getProgram() : null;
        EventLogger.getInstance().contentInfo.update(channel, programData);
        EventLogger.getInstance().mediaStats.update(stats);
        EventLogger.getInstance().postEvent(new PlaybackStartedEvent());
    }

    public final boolean shouldAddRecents() {
        if (enabled && startedAtMillis != 0L) {
                // The config value is in seconds. Example: 30 gives 30,000 ms, so a channel
                // started 45 s ago qualifies and one started 20 s ago does not.
                long minDuration = CoreServices.getClientConfig().getLong("min_live_recents_duration_secs") * 1000;
                return System.currentTimeMillis() - startedAtMillis >= minDuration;
        }
        return false;
    }

    @Override
    public final void handleStop() {
        super.handleStop();
        // Pairs with addListener in the constructor, so a stopped player no longer receives
        // buffering callbacks.
        playbackController.removeListener(playbackListener);
    }

    public LivePlayback(final PlaybackSession playbackController, final Context context, final Activity activity,
                        final PlayableMedia media, final StreamSessionManager streamSessionManager,
                        final String eventLogCategory) {
        super(playbackController, context, activity, media, streamSessionManager, eventLogCategory);
        channel = playbackController.session.content.epgChannel;
        // Without params the alternate ID is empty, which turns off the blackout clearing in
        // logProgramStarted.
        if (playbackController.params != null) {
            channelId = playbackController.params.alternateMediaId;
        } else {
            channelId = "";
        }

        // channel must be non-null here. The program lookup is keyed by its channelId, not by the
        // alternate ID.
        final String channelId1 = channel.channelId;
        // The EPG query for the current time slot runs at the first subscription and its result or
        // error is replayed to each later subscriber. The work runs on the IO scheduler and
        // results arrive on the main thread.
        programObservable = CachedObservable.from(AppManager.sessionHelper.getEpgService()
                .getProgramsObservable(TimeUtils.currentTimeSlot(), channelId1, false)
                .flatMap((rx.functions.Func1<ProgramData, Single<ProgramWrapper>>) (rx.functions.Func1) new PlaybackSourceMapper(9))
                .doOnError(new EpgActionDispatcher(4))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).toObservable(), 1).toSingle();
        this.playbackController = playbackController;
        // Registered last, after programObservable and playbackController are set, because the
        // listener reads both.
        this.playbackController.addListener(playbackListener);
    }

    /** Sets where the next start plays from: the position and the stream URL (the non-DAI stream after a DAI failure). */
    public final void prepareRestart(long position, String url) {
        startPosition = position;
        restartUrl = url;
    }

    /** Starts this channel again on the given stream URL from the position (after a playback error). */
    public final void resumePlayback(String url, TimingLogger timingLogger, long position) {
        prepareRestart(position, url);
        // A null timing logger is replaced with a new one.
        playbackController.startPlayback(timingLogger != null ? timingLogger : new TimingLogger("PlaybackResumeTime", "Playback resume"), true, null);
    }
}
