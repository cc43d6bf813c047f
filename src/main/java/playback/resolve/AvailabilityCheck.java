/*
 * Checks whether a content item can be played and maps it to a Single of the content to play. When
 * it cannot be played, it throws PlaybackResolverException with a code for the reason. The checks
 * run in a fixed order and the first failure wins. Content that needs catchup is confirmed by
 * fetching its catchup recording on the io scheduler and checking it with CatchupCheck kind 0; any
 * other content is passed on unchanged.
 */
package playback.resolve;

import com.google.gson.Gson;
import com.symerex.client.connect.core.CoreServices;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.media.playflow.PlaybackResolverException;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.util.ContentUtils;

import functions.RecordingMapper;

import rx.internal.util.ScalarSynchronousSingle;
import rx.Single;
import rx.schedulers.Schedulers;

public final class AvailabilityCheck
implements RecordingMapper {
    /**
     * This flag gates only start-over: content that is already catchup playable is checked whether
     * or not it is set.
     */
    public final boolean catchupAllowed;

    public AvailabilityCheck(boolean bl) {
        this.catchupAllowed = bl;
    }

    @Override
    public final Object call(Object object) {
        ContentData contentData = (ContentData)object;
        EventLogger.getInstance().logDebug("e", "Verifying if desired content is playable: " + contentData);
        if (contentData == null || contentData.isUpcoming()) {
            EventLogger.getInstance().logDebug("e", "No playable content for content = " + contentData);
            throw new PlaybackResolverException(1, contentData);
        }
        EventLogger.getInstance().logVerbose("PLAYBACKSEQUENCE", "Asset available check");
        if (contentData.isRecording() && contentData.recording.recording_status.equals("error")) {
            EventLogger.getInstance().logDebug("NET003DEBUG", "recording_status is RECORDING_ERROR: {}", new Gson().toJson(contentData.recording));
            throw new PlaybackResolverException(5, contentData);
        }
        if (ContentData.Type.INDIVIDUAL_RECORDING == contentData.type) {
            RecordingUtils.INSTANCE.getClass();
            int n = CoreServices.getClientConfig().getInt("recording_delay_sec");
            // For example, with recording_delay_sec at 30, a recording 12 seconds long whose
            // status is not completed fails with code 4. A completed recording passes at any
            // length.
            if (RecordingUtils.getRecordedDuration(contentData.recording) < n && !contentData.recording.recording_status.equals("completed")) {
                throw new PlaybackResolverException(4, contentData);
            }
        }
        if (contentData.isExpiredWithoutCatchup()) {
            EventLogger.getInstance().logDebug("e", "PROGRAM_NO_LONGER_AIRING = " + contentData);
            EventLogger.getInstance().logDebug("NET003DEBUG", "PlaybackContentResolver, past program without catchup");
            throw new PlaybackResolverException(3, contentData);
        }
        // Because && binds tighter than ||, this means catchup playable, or start-over available
        // with catchupAllowed set.
        if (contentData.isCatchupPlayable() || contentData.isStartoverAvailable() && this.catchupAllowed) {
            if (ContentUtils.isDisasterRecoveryActive()) {
                EventLogger.getInstance().logDebug("NET003DEBUG", "Could not acquire valid catchup, disaster recovery is active!");
                throw new PlaybackResolverException(8, contentData);
            }
            object = RecordingUtils.INSTANCE;
            String string = contentData.id;
            object.getClass();
            return RecordingUtils.fetchCatchupRecording(string).subscribeOn(Schedulers.io()).map(new CatchupCheck(0, contentData));
        }
        // No lookup is needed, so the content is wrapped in a Single that emits it at once.
        return ScalarSynchronousSingle.<ContentData>create(contentData);
    }
}
