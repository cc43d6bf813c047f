/*
 * Checks the result of an earlier lookup in a playback resolution chain, and either returns the
 * content to continue with or throws PlaybackResolverException. The kind given at construction
 * chooses which check runs.
 */
package playback.resolve;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.media.playflow.PlaybackResolverException;
import com.symerex.client.rest.data.Recording;

import functions.RecordingMapper;

public final class CatchupCheck
implements RecordingMapper {
    public final int kind;
    public final ContentData content;

    public CatchupCheck(int n, ContentData contentData) {
        this.kind = n;
        this.content = contentData;
    }

    @Override
    public final Object call(Object object) {
        // kind 0 checks a catchup recording, kind 1 a resolved recording, any other kind a blocking flag
        switch (this.kind) {
            case 0: {
                Recording recording = (Recording)object;
                if (recording == null || "error".equals(recording.recording_status)) {
                    EventLogger.getInstance().logDebug("NET003DEBUG", "Could not acquire valid catchup, recording object returned == {}", recording);
                    throw new PlaybackResolverException(5, this.content);
                }
                // Returns the original content rather than the recording, so the chain continues
                // with the item that was asked for.
                return this.content;
            }
            case 1: {
                ContentData contentData = (ContentData)object;
                if (contentData == null || contentData.recording == null) {
                    EventLogger.getInstance().logDebug("e", "Recording is not found");
                    throw new PlaybackResolverException(1, this.content);
                }
                // Returns the fetched content, which carries the recording, in place of the
                // original.
                return contentData;
            }
            default: {
                Boolean blocked = (Boolean)object;
                if (blocked.booleanValue()) {
                    throw new PlaybackResolverException(7, this.content);
                }
                // PlaybackResolver.checkBlackout uses this branch with kind 7; a false flag lets
                // the original content through.
                return this.content;
            }
        }
    }
}
