/*
 * Multipurpose callback whose behavior is chosen by kind and whose two untyped slots, first and
 * second, are cast differently by each use. As an Rx Action1 it handles a cross-recording lookup
 * result, a media resume fetch error, a resumed program, a marketing tile list, or a playback
 * error. As an ObjectBox QueryFilter it keeps recents whose ids appear in two lists, and as a
 * media3 ListenerSet event it forwards one of three AnalyticsListener calls. As a Fresco
 * WriterCallback it copies an encoded image's stream out. The casts are unchecked, so a mismatch
 * between kind, interface and slot types fails with ClassCastException when called.
 */
package com.symerex.client.connect.mobile.playback;

import android.app.Activity;
import android.net.Uri;

import app.player.PlaybackTiming;
import app.playback.MediaUtils;
import app.playback.PlaybackAccess;
import com.facebook.cache.common.WriterCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.EncodedImage;
import com.symerex.client.connect.core.datasources.CallbackDispatcher;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataFactory;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.media.UserExperienceModel;
import com.symerex.client.connect.core.media.authorization.PlaybackException;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.tv.MediaResumer;
import com.symerex.client.connect.tv.playback.MarketingTilesLoader;
import com.symerex.client.connect.tv.playback.PlaybackHelper;
import com.symerex.client.connect.tv.playback.WallpaperImageAction;
import com.symerex.client.personalization.objectbox.RecentsData;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.util.StringUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

public final class PlaybackTaskDispatcher implements rx.functions.Action1, androidx.media3.common.util.ListenerSet.Event, WriterCallback, io.objectbox.query.QueryFilter {
    /**
     * Read by call and invoke, which interpret the same numbers differently; keep and write ignore
     * it.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * The slots are stored as given; their types must match the kind and the interface the
     * instance is used through.
     */
    public PlaybackTaskDispatcher(int k, Object first, Object second) {
        kind = k;
        this.first = first;
        this.second = second;
    }

    @Override
    public void call(Object o) {
        switch (kind) {
            case 0:
                // first is the fragment and second the recording being played; the emitted Pair
                // holds the program and recording to continue into.
                MobilePlaybackFragment fragment = ((MobilePlaybackFragment) first);
                Recording recording = (Recording) second;
                Pair pair = (Pair) o;
                if (pair == null) {
                    //error case
                    fragment.hidePlayer();
                } else {
                    ProgramData crossProgram = (ProgramData) pair.getFirst();
                    Recording crossRecording = (Recording) pair.getSecond();
                    RecordingUtils.TimeSpan recordingRange = RecordingUtils.getRecordingTimeSpan(recording);
                    RecordingUtils.TimeSpan crossRange = RecordingUtils.getRecordingTimeSpan(crossRecording);
                    // start offset inside the other recording, never negative
                    long startOffset = Math.max(0L, recordingRange.endTime - crossRange.startTime);
                    // Offset example in the TimeSpan's units: if the current recording ends at
                    // 1000 and the other starts at 400, playback starts 600 into it; if the other
                    // starts at or after 1000, the offset is 0.
                    ContentData content = ContentDataFactory.fromProgram(crossProgram);
                    PlaybackTiming params = new PlaybackTiming(content);
                    params.startPosition = startOffset;
                    boolean isCrossRecording = true;
                    params.autoPlay = true;
                    PlaybackConfiguration configuration = fragment.playbackConfig;
                    Uri uri;
                    // If the URI cannot be built, the error is logged and the method returns
                    // before crossRecordingPlayback is set, so the fragment is left unchanged.
                    try {
                        uri = PlaybackAccess.createPlaybackUri(params);
                    } catch (IllegalArgumentException e) {
                        EventLogger.getInstance().logError("MobilePlaybackFragment", "exception in getting uri to startPlayback: {}", e);
                        return;
                    }
                    if (isCrossRecording) {
                        fragment.crossRecordingPlayback = true;
                    }
                    fragment.startPlayback(uri, configuration);
                }
                break;
            case 1:
                // first is the MediaResumer and second the content; the log names the content id
                // with a fixed message, and loading goes on through a new PlaybackHelper built
                // from the resumer's hosts.
                MediaResumer resumer = (MediaResumer) first;
                ContentData data = (ContentData) second;
                Throwable throwable =  (Throwable) o;
                EventLogger.getInstance().logError("b", "Media resume: Error when fetch recording data for content {}, error: {}", data.id, "Error to fetch recording data");
                new PlaybackHelper(resumer.contentHost, resumer.menuHost).loadContent(false);
                break;
            case 2:
                MediaResumer mediaResumer = (MediaResumer) first;
                UserExperienceModel userExperienceModel = (UserExperienceModel) second;
                ProgramData programData = (ProgramData) o;
                // A program with a blank id is not resumed and falls back to the same
                // PlaybackHelper load used by kind 1.
                if(StringUtils.isNotBlank(programData.id)) {
                mediaResumer.resumeContent(ContentDataFactory.fromProgram(programData), userExperienceModel);
            } else {
                new PlaybackHelper(mediaResumer.contentHost, mediaResumer.menuHost).loadContent(false);
            }
            break;
            case 3:
                MarketingTilesLoader loader = (MarketingTilesLoader) first;
                final SimpleDraweeView simpleDraweeView = (SimpleDraweeView) second;
                List marketingTiles = (List) o;
                // An empty tile list only logs; otherwise any running poll is unsubscribed first,
                // so only one interval drives the wallpaper at a time.
                if(StringUtils.isEmpty(marketingTiles)) {
                    EventLogger.getInstance().logDebug("k", "marketing tile data is empty.");
                } else {
                    if (loader.subscription != null && !loader.subscription.isUnsubscribed()) {
                        loader.subscription.unsubscribe();
                    }
                    // The interval ticks at once and then every pollingIntervalSec seconds on the
                    // main thread; with 30, ticks come at 0, 30 and 60 seconds, each handled by
                    // WallpaperImageAction with the same tile list.
                    loader.subscription = rx.Observable.interval(0L, loader.pollingIntervalSec, TimeUnit.SECONDS)
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(
                                    new WallpaperImageAction(
                                            simpleDraweeView,
                                            loader,
                                            marketingTiles
                                    ),
                                    new CallbackDispatcher(14));
                }
                break;
            default:
                // first is the PlaybackHelper and second the activity used for alerts.
                final PlaybackHelper helper = (PlaybackHelper) first;
                Activity activity = (Activity) second;
                Throwable throwable1 = (Throwable) o;
                // For a PlaybackException of type 15 on an in-home-only request, no alert is shown
                // and a cause message is attached instead; other PlaybackExceptions get a media
                // alert, and other throwables are logged and passed to helper.showError.
                if (throwable1 instanceof PlaybackException) {
                    final PlaybackException playbackException = (PlaybackException) throwable1;
                    if (helper.playbackRequest.inHomeOnly &&
                            playbackException.getPlaybackErrorType() == 15) {
                        throwable1.initCause(new Throwable("Cannot play In-Home specific content while traveling."));
                    } else {
                        MediaUtils.showMediaAlert(activity, throwable1);
                    }
                } else {
                    EventLogger.getInstance().logError("NET003DEBUG", "exception in startPlayback (possibly getting uri to startPlayback): {}", throwable1);
                    helper.showError(throwable1.toString(), throwable1);
                }
        }
    }

    @Override
    public boolean keep(Object o) {
        // Used as a filter: the entry passes only if its ref id is in the first list and its
        // content id is in the second.
        List sids = (List) first;
        // first is read as the list checked against getRefId and second as the list checked
        // against the content id.
        List tuners = (List) second;
        RecentsData recent = (RecentsData) o;
        String asset = recent.getContentId();
        return sids.contains(recent.getRefId()) && tuners.contains(asset);
    }

    /**
     * Every branch passes null as the event-time argument, so listeners reached this way must not
     * rely on it; kind 0 reports a DRM session release and values other than 0 and 1 report a seek
     * start.
     */
    @Override
    public void invoke(Object o) {
        // The listener call is selected by kind; kind 1 passes the decoder counters held in second.
        switch (kind) {
            case 0:
                ((androidx.media3.exoplayer.analytics.AnalyticsListener) o).onDrmSessionReleased(null);
                break;
            case 1:
                androidx.media3.exoplayer.DecoderCounters decoderCounters = (androidx.media3.exoplayer.DecoderCounters) second;
                ((androidx.media3.exoplayer.analytics.AnalyticsListener) o).onVideoEnabled(null, decoderCounters);
                break;
            default:
                ((androidx.media3.exoplayer.analytics.AnalyticsListener) o).onSeekStarted(null);
        }
    }

    /**
     * Copies the whole encoded image stream into the writer; transferTo reads to the end of the
     * stream and closes neither stream.
     */
    @Override
    public void write(OutputStream outputStream) throws IOException {
        ((EncodedImage) first).getInputStream().transferTo(outputStream);
    }
}
