/*
 * Handles the result of one of two asynchronous lookups, chosen by kind. Kind 0 receives a pair of
 * a new session model and a thumbnail. If the session still expects that request, it stores the
 * model, rebuilds or reuses the seek-preview model, republishes playback state and metadata, then
 * runs the completion action. Every other kind receives a pair of next program and recording for
 * continuous playback, and either starts the next item at an offset that skips the overlap or
 * stops playback. The four untyped constructor arguments are cast differently per kind, so callers
 * must pass them in the order each branch reads.
 */
package app.imageload;

import mediasession.PlaybackSession;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import app.tv.playback.PlaybackRequest;
import com.symerex.client.connect.core.datasources.ContentDataUtils;
import com.symerex.client.connect.core.CoreServices;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataFactory;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.session.State;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.tv.ContentHost;
import com.symerex.client.connect.tv.TvMainFragment;
import com.symerex.client.connect.tv.menu.MenuHost;
import com.symerex.client.connect.tv.playback.PlaybackConstants;
import com.symerex.client.connect.tv.playback.PlaybackHelper;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.VideoOnDemandData;
import com.symerex.client.util.StringUtils;
import com.symerex.talsara.CatchupSeek;
import com.symerex.talsara.MobiTalsaRa;
import com.symerex.talsara.MobiTalsaRaProvider;
import com.symerex.talsara.TimelineSeek;
import playback.ThumbnailUrlBuilder;
import programs.ProgramTimeUtils;
import programs.TimeSource;
import seekconfig.SeekConfig;

import java.util.ArrayList;
import java.util.HashMap;

import functions.Action;
import rx.functions.Action1;
import kotlin.Pair;

public final class SessionAction implements Action1 {

    /**
     * 0 selects the session-model branch; any other value selects the next-program branch.
     */
    public final int kind;

    /**
     * For kind 0 the four arguments are the session, the expected model, the request params and
     * the completion action. For other kinds they are the content host, the content the lookup was
     * started for, the menu host and the current recording.
     */
    public final Object session;

    public final Object model;

    public final Object request;

    public final Object callback;

    public SessionAction(Object session, Object model, Object request, Object callback, int kind) {
        this.kind = kind;
        this.session = session;
        this.model = model;
        this.request = request;
        this.callback = callback;
    }

    @Override // functions.Action1
    public final void call(Object value) {
        int kind = this.kind;
        Object callbackArg = this.callback;
        Object requestArg = this.request;
        Object modelArg = this.model;
        Object sessionArg = this.session;
        switch (kind) {
            case 0: {
                PlaybackSession playbackSession = (PlaybackSession) sessionArg;
                playback.PlaybackSession expectedModel = (playback.PlaybackSession) modelArg;
                PlaybackSession.SessionParams sessionParams = (PlaybackSession.SessionParams) requestArg;
                Action action = (Action) callbackArg;
                Pair pair = (Pair) value;
                playback.PlaybackSession newSession = (playback.PlaybackSession) pair.getFirst();
                // False means the session has moved to another request since this lookup began, so
                // the model, the thumbnail and the completion action are all dropped.
                if (playbackSession.shouldStoreSession(expectedModel, sessionParams)) {
                    Bitmap thumbnail = (Bitmap) pair.getSecond();
                    // The model is stored before any context check, so it is kept even when the
                    // activity is gone.
                    playbackSession.session = newSession;
                    MediaConstants.MEDIA_TYPE liveType = MediaConstants.MEDIA_TYPE.LIVE;
                    if (newSession != null && newSession.mediaType == liveType) {
                        EpgChannel epgChannel = newSession.content.epgChannel;
                        EventLogger.getInstance().logVerbose("MediaSession", "Stored playback session model for ref id {} media id {} (Channel {} - {})", epgChannel.channelId, epgChannel.mediaId, epgChannel.channelNumber, epgChannel.channelName);
                    }
                    // Without a live activity, the seek model, playback state and metadata steps
                    // are skipped, but the completion action below still runs.
                    Context context = playbackSession.activityRef.get();
                    if (context != null) {
                        SessionStateManager stateManager = playbackSession.stateMachine;
                        boolean timeshiftAvailable = stateManager.isTimeshiftAvailable();
                        MediaConstants.MEDIA_TYPE recordingType = MediaConstants.MEDIA_TYPE.RECORDING;
                        MediaSessionCompat mediaSession = playbackSession.mediaSession;
                        // Seek previews are built only when the state manager reports timeshift.
                        // The session token keys this session's model in the provider.
                        if (timeshiftAvailable && newSession != null) {
                            MediaSessionCompat.Token token = mediaSession.getSessionToken();
                            Pair urls = new Pair<>(null, null);
                            SeekConfig config = new SeekConfig(18);
                            // Ordinal 0 takes the channel branch below, 1 the VOD branch and 2 the
                            // recording branch. Any other ordinal gets zero start and duration and
                            // no URLs. Only the channel branch can set a timeshift duration; the
                            // others use -1.
                            int mediaOrdinal = newSession.mediaType.ordinal();
                            int startTime;
                            int duration;
                            int tsDuration;
                            if (mediaOrdinal != 0) {
                                if (mediaOrdinal == 1) {
                                    urls = ThumbnailUrlBuilder.buildThumbnailUrls(MediaConstants.MEDIA_TYPE.VOD, newSession.content, null);
                                    // The VOD duration is the content's own.
                                    duration = (int) ContentDataUtils.getDuration(newSession.content);
                                    startTime = 0;
                                } else if (mediaOrdinal == 2) {
                                    Recording recording2 = newSession.content.recording;
                                    if (RecordingUtils.isValidRecording(recording2)) {
                                        urls = ThumbnailUrlBuilder.buildThumbnailUrls(recordingType, null, newSession.content);
                                        // An ongoing recording spans from its scheduled start to
                                        // the later of its recording end and scheduled end: with
                                        // start 1000, end 4600 and recording end 3000, the
                                        // duration is 3600. A finished recording uses its recorded
                                        // start and end instead.
                                        if (RecordingUtils.isOngoing(recording2)) {
                                            startTime = (int) recording2.start_time;
                                            duration = (int) (Math.max(recording2.recording_end_time, recording2.end_time) - recording2.start_time);
                                        } else {
                                            long recordingStart = recording2.recording_start_time;
                                            startTime = (int) recordingStart;
                                            duration = (int) (recording2.recording_end_time - recordingStart);
                                        }
                                    } else {
                                        duration = 0;
                                        startTime = 0;
                                    }
                                } else {
                                    duration = 0;
                                    startTime = 0;
                                }
                                tsDuration = -1;
                            } else {
                                EpgChannel liveChannel = newSession.content.epgChannel;
                                Recording recording = newSession.getRecording();
                                if (liveChannel != null && newSession.getProgramData() != null) {
                                    boolean isLiveAvailable = liveChannel.timeshiftEnabled;
                                    // A channel with a program needs timeshift or catchup enabled.
                                    // Otherwise start, duration and timeshift fall back to 0, 0
                                    // and -1.
                                    if (isLiveAvailable || newSession.getProgramData().is_catchup_enabled) {
                                        long channelTimeshift = liveChannel.timeshiftDuration;
                                        tsDuration = (int) channelTimeshift;
                                        boolean isRecordingAvailable = false;
                                        if (recording != null) {
                                            if (RecordingUtils.isValidRecording(recording)) {
                                                isRecordingAvailable = true;
                                            }
                                        }
                                        // A valid recording takes precedence. The live preview is
                                        // used only when there is no valid recording, timeshift is
                                        // enabled and the timeshift duration is positive.
                                        boolean useLiveSeek = false;
                                        if (!isRecordingAvailable && isLiveAvailable && channelTimeshift > 0L) {
                                            useLiveSeek = true;
                                        }
                                        if (useLiveSeek) {
                                            EventLogger.getInstance().logDebug("b", "Start Live-based Visual Seek");
                                            urls = ThumbnailUrlBuilder.buildThumbnailUrls(liveType, newSession.content, null);
                                            ProgramData program = newSession.programContent.program;
                                            startTime = (int) program.start_time;
                                            duration = (int) program.duration;
                                        } else if (isRecordingAvailable) {
                                            EventLogger.getInstance().logDebug("b", "Start Recording-based Visual Seek");
                                            urls = ThumbnailUrlBuilder.buildThumbnailUrls(recordingType, newSession.content, newSession.recordingContent);
                                            long recordingStart = recording.recording_start_time;
                                            startTime = (int) recordingStart;
                                            duration = (int) (recording.recording_end_time - recordingStart);
                                        } else {
                                            // With catchup enabled but neither source usable,
                                            // start and duration are 0 while the timeshift
                                            // duration keeps the channel's value, for example 0, 0
                                            // and 7200.
                                            startTime = 0;
                                            duration = 0;
                                        }
                                    } else {
                                        duration = 0;
                                        startTime = 0;
                                        tsDuration = -1;
                                    }
                                } else {
                                    duration = 0;
                                    startTime = 0;
                                    tsDuration = -1;
                                }
                            }
                            EventLogger.getInstance().logDebug("b", "Attempting to build VS model with url: " + ((String) urls.getFirst()) + ", Type:" + ThumbnailUrlBuilder.currentMediaType + ", TSDuration:" + tsDuration + ", thumbnailFileTemplate:" + ThumbnailUrlBuilder.currentUrlTemplate);
                            MobiTalsaRaProvider provider = MobiTalsaRaProvider.getInstance();
                            // The template and the media type are read from static fields of the
                            // URL builder, not from the returned pair.
                            String urlTemplate = ThumbnailUrlBuilder.currentUrlTemplate;
                            // When true, this config flag picks the catchup seek class; when
                            // false, the timeline seek class. It is also copied into the
                            // provider's active flag.
                            boolean isCatchup = CoreServices.getClientConfig().getBoolean("use_thumbnail_list");
                            MobiTalsaRaProvider.VS_MEDIA_TYPE vsType = ThumbnailUrlBuilder.currentMediaType;
                            String tag = "MobiTalsaRaProvider";
                            // With an empty first URL, no seek model is created or released, so
                            // any existing one stays in place.
                            if (!StringUtils.isEmpty((CharSequence) urls.getFirst())) {
                                HashMap seeks = provider.seeks;
                                boolean isMapping = true;
                                // An existing model is reused only for the same source and start time
                                if (StringUtils.isNotEmpty(seeks) && seeks.get(token) != null) {
                                    // The stored start is in milliseconds and is truncated to
                                    // seconds for the comparison, so 1500000 ms matches a start of
                                    // 1500.
                                    long startSeconds = ((MobiTalsaRa) seeks.get(token)).startTimeMs / 1000L;
                                    if (((MobiTalsaRa) seeks.get(token)).getMediaSourceName().equalsIgnoreCase((String) urls.getFirst()) && startTime == startSeconds) {
                                        isMapping = false;
                                    }
                                }
                                // A replacement first releases the old model for this token. It
                                // then registers a forwarding listener and the new model under the
                                // same token, and only then initializes the model.
                                if (isMapping) {
                                    provider.release(token);
                                    MobiTalsaRaProvider.ForwardingListener forwardingListener = provider.new ForwardingListener(token);
                                    provider.offsets.put(token, forwardingListener);
                                    provider.active = isCatchup;
                                    MobiTalsaRa talsaRa;
                                    if (isCatchup) {
                                        talsaRa = new CatchupSeek(context, config, urls, urlTemplate, forwardingListener, startTime, duration, vsType, tsDuration);
                                    } else {
                                        talsaRa = new TimelineSeek(context, config, urls, urlTemplate, forwardingListener, startTime, duration, vsType, tsDuration);
                                    }
                                    seeks.put(token, talsaRa);
                                    talsaRa.initialize();
                                } else {
                                    Log.d(tag, "Reusing Visual Seek Model. Should only be done for live-catchup switchovers and vice versa");
                                }
                            }
                        }
                        // While playing, the state is republished with the current media-session
                        // position, speed 1.0 and the current elapsed-realtime stamp, so
                        // controllers extrapolate from a fresh position and timestamp.
                        if (stateManager.state == State.PLAYING) {
                            PlaybackSession stateSession = stateManager.session;
                            PlaybackStateCompat state = stateSession.mediaController.getPlaybackState();
                            long mediaSessionTime = stateManager.getMediaSessionTime();
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            PlaybackStateCompat compat = new PlaybackStateCompat.Builder(state).setState(state.getState(), mediaSessionTime, 1.0F, elapsedRealtime).build();
                            stateSession.mediaSession.setPlaybackState(compat);
                        }
                        if (playbackSession.configuration.publishMetadata && newSession != null) {
                            ContentData contentData = newSession.content;
                            String title = contentData.title;
                            MediaConstants.MEDIA_TYPE sessionType = newSession.mediaType;
                            String description;
                            long durationMs;
                            String mediaId;
                            // Model durations are in seconds and are multiplied by 1000 for the
                            // millisecond metadata duration, so a program duration of 1800 is
                            // published as 1800000. A live session without program data publishes
                            // an empty description and media id and a zero duration.
                            if (sessionType == liveType) {
                                ProgramData programData = newSession.getProgramData();
                                if (programData != null) {
                                    description = programData.description;
                                    durationMs = programData.duration * 1000L;
                                    mediaId = contentData.epgChannel.mediaId;
                                } else {
                                    description = "";
                                    mediaId = "";
                                    durationMs = 0L;
                                }
                            } else if (sessionType == recordingType) {
                                // Any type other than live or recording is treated as VOD. The
                                // recording duration comes from the span helper rather than from
                                // the raw recording fields.
                                Recording rec = contentData.recording;
                                description = rec.description;
                                RecordingUtils.TimeSpan span = RecordingUtils.getRecordingTimeSpan(rec);
                                durationMs = (span.endTime - span.startTime) * 1000L;
                                mediaId = rec.media_id;
                            } else {
                                VideoOnDemandData vod = contentData.vod;
                                description = vod.description;
                                durationMs = vod.duration * 1000L;
                                mediaId = vod.media_id;
                            }
                            MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
                            builder.putString("android.media.metadata.TITLE", title);
                            builder.putString("android.media.metadata.DISPLAY_DESCRIPTION", description);
                            builder.putLong("android.media.metadata.DURATION", durationMs);
                            builder.putString("android.media.metadata.MEDIA_ID", mediaId);
                            // A recycled bitmap can no longer be drawn, so it is left out and the
                            // metadata goes without art.
                            if (thumbnail != null && !thumbnail.isRecycled()) {
                                builder.putBitmap("android.media.metadata.ART", thumbnail);
                            }
                            mediaSession.setMetadata(builder.build());
                        }
                    }
                    // Runs only once the stored-model check has passed, whether or not the
                    // activity was present.
                    if (action != null) {
                        action.call();
                    }
                }
                return;
            }
            default: {
                ContentHost host = (ContentHost) sessionArg;
                ContentData data = (ContentData) modelArg;
                MenuHost menuHost = (MenuHost) requestArg;
                Recording recording = (Recording) callbackArg;
                Pair pair = (Pair) value;
                // A missing pair means no next item was found, so playback stops.
                if (pair != null) {
                    int defaultState = PlaybackConstants.DEFAULT_STATE;
                    ProgramData nextProgram = (ProgramData) pair.getFirst();
                    Recording nextRecording = (Recording) pair.getSecond();
                    // The result is acted on only if the host still shows the content this lookup
                    // was started for; otherwise it is ignored.
                    if (data == ((TvMainFragment) host).nowPlaying.content) {
                        boolean isOnNow = ProgramTimeUtils.isOnNow(nextProgram, TimeSource.getInstance().clock);
                        // && binds tighter than ||, so a catchup program qualifies at any time,
                        // while a startover-only program qualifies only while it is on now. A next
                        // recording is required in both cases.
                        if (nextRecording != null && (nextProgram.is_catchup_enabled || nextProgram.is_startover_enabled && isOnNow)) {
                            RecordingUtils.TimeSpan currentSpan = RecordingUtils.getRecordingTimeSpan(recording);
                            RecordingUtils.TimeSpan nextSpan = RecordingUtils.getRecordingTimeSpan(nextRecording);
                            // The start offset skips the part already watched. If the current span
                            // ends at 5000 and the next starts at 4940, playback starts 60 in. A
                            // gap gives a negative difference, which is clamped to 0.
                            long startPosition = Math.max(0L, currentSpan.endTime - nextSpan.startTime);
                            ContentData nextContent = ContentDataFactory.fromProgram(nextProgram);
                            PlaybackHelper helper = new PlaybackHelper(host, menuHost);
                            PlaybackRequest playbackRequest = new PlaybackRequest(nextContent);
                            playbackRequest.startPosition = startPosition;
                            playbackRequest.autoStart = true;
                            playbackRequest.continuous = true;
                            helper.start(playbackRequest);
                        } else {
                            // stop(false) ends playback when the next item can't be continued this
                            // way.
                            new PlaybackHelper(host, menuHost).stop(false);
                        }
                    }
                } else {
                    int defaultState = PlaybackConstants.DEFAULT_STATE;
                    EventLogger.getInstance().logError("w", "Next catchup/recording program is not available");
                    new PlaybackHelper(host, menuHost).stop(false);
                }
                return;
            }
        }
    }
}
