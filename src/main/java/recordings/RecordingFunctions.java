/*
 * A Func1 that passes the recording through when the channel check gives false or null, and throws
 * otherwise. Inside an RxJava 1 map, the throw becomes the stream's error.
 */
package recordings;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.media.playflow.PlaybackResolverException;

import rx.functions.Func1;

/**
 * Maps the blackout check of a recording's channel (kind 2, ContentMapper's recording blackout
 * check) to the recording's content: a recording the blackout covers can't be played, and fails
 * with the same error code as blacked-out content elsewhere (6).
 */
public final class RecordingFunctions implements Func1<Boolean, ContentData> {

    public final int kind;
    public final ContentData data;

    public RecordingFunctions(int kind, ContentData data) {
        this.kind = kind;
        this.data = data;
    }

    @Override
    public ContentData call(Boolean blackedOut) {
        // Boolean.TRUE.equals makes a null check result count as not blacked out.
        if (Boolean.TRUE.equals(blackedOut)) {
            // The stored recording content travels with the exception, so the error names what
            // could not be played.
            throw new PlaybackResolverException(6, data);
        }
        return data;
    }
}
