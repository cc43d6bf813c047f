/*
 * Resolves a content item into the item that should actually play, as an RxJava 1 Single. resolve
 * branches on the ordinal of the content type, and most branches fetch related data and pass it to
 * a ResolveStep. That step calls resolve or resolveProgram again on the channel's program, the
 * series' first playable episode or the shared ref's first item, so one request may pass through
 * several types. The paths end in checkBlackout, except for a channel whose program lookup returns
 * null, which passes the content on unchanged.
 */
package playback.resolve;

import app.di.DependencyComponent;
import app.playback.PlaybackAccess;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.DataSourceMapper;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataUtils;
import com.symerex.client.connect.core.datasources.ContentMapper;
import com.symerex.client.connect.core.datasources.DataSourceFilter;
import com.symerex.client.connect.core.datasources.DataSourceMapper;
import com.symerex.client.connect.core.datasources.PlaybackSourceMapper;
import com.symerex.client.connect.core.datasources.ResponseMapper;
import com.symerex.client.connect.core.epg.ProgramUtils;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.media.playflow.PlaybackResolverException;
import com.symerex.client.connect.core.models.SeriesEpisodes2;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.util.ContentRefResolver;
import com.symerex.client.connect.core.util.ContentUtils;

import interop.RxInterop;

import rx.Single;
import rx.schedulers.Schedulers;

public final class PlaybackResolver {
    public static final int defaultMode=0;

    /**
     * There is no null check, so both contentData and its type must be non-null.
     */
    public static Single<ContentData> resolve(ContentData contentData) {
        EventLogger.getInstance().logDebug("e", "Resolving target content for: " + contentData);
        switch (contentData.type.ordinal()) {
            case 2: {
                return ((Single) ProgramUtils.fetchChannelPrograms(contentData.id)).flatMap(new ResolveStep(0, contentData));
            }
            case 5: {
                SeriesEpisodes2 seriesEpisodes = new SeriesEpisodes2(contentData.id, ((DependencyComponent)AppManager.dependencies).getProfileManager().getSortedUserRegion());
                // Keeps the shallow series only if it passes DataSourceFilter(2). When nothing
                // passes, SeriesFallback supplies the Single instead, deferred so that it runs
                // only in that case. The whole chain is subscribed on io.
                return ((rx.Observable) RxInterop.toV1Single(seriesEpisodes.fetchSeriesShallow(false)).toObservable()).filter(new DataSourceFilter(2)).switchIfEmpty(Single.defer(new SeriesFallback(0, seriesEpisodes, contentData)).toObservable()).toSingle().flatMap(new ResolveStep(2, contentData)).subscribeOn(Schedulers.io());
            }
            case 6: {
                return PlaybackResolver.resolveProgram(contentData);
            }
            case 8: 
            case 9: {
                return ContentRefResolver.resolveContent(null, contentData.id, "shared_ref").subscribeOn(Schedulers.io()).flatMap(new ResolveStep(3, contentData));
            }
        }
        // This applies only out of home, when recordings are allowed there, and unless catchup and
        // start-over are both available. In that case the content's recording is resolved and then
        // run through resolveProgram.
        if (ContentUtils.isUserOutOfHome() && PlaybackAccess.OUT_OF_HOME_RECORDINGS.isAllowed(contentData) && (!contentData.isCatchupPlayable() || !contentData.isStartoverAvailable())) {
            RecordingUtils.INSTANCE.getClass();
            return ((Single) RecordingUtils.getResolvedContentForRecording(contentData)).flatMap(new ResolveStep(4, contentData));
        }
        // Content of any other type, or out-of-home content that does not take the recording
        // route, is only checked for blackout.
        return checkBlackout(contentData);
    }

    /** The last step of every resolution: the content plays unless a blackout covers it (CatchupCheck, code 7). */
    static Single<ContentData> checkBlackout(ContentData contentData) {
        // CatchupCheck kind 7 falls to its default branch, which throws code 7 when the blackout
        // flag is true.
        return ((Single) ContentDataUtils.checkBlackout(contentData)).map(new CatchupCheck(7, contentData));
    }

    public static Single<ContentData> resolveProgram(ContentData contentData) {

        String recordingProgramId = "";
        if (ContentData.Type.PROGRAM == contentData.type) {
            recordingProgramId = contentData.program.id;
        } else if (ContentData.Type.INDIVIDUAL_RECORDING == contentData.type) {
            recordingProgramId = contentData.recording.program_id;
        } else {
            Single.error(new PlaybackResolverException(1, contentData));

        }
        RecordingManager.INSTANCE.getClass();
        // The fetched program details must carry a recording, or CatchupCheck kind 1 throws code
        // 1. ResolveStep 5 then checks that content for blackout, and the chain is subscribed on
        // io.
        return ((Single) RecordingManager.fetchProgramDetailsWithIndividualRecording(recordingProgramId)).map(new CatchupCheck(1, contentData)).flatMap(new ResolveStep(5, contentData)).subscribeOn(Schedulers.io());
    }

}
