package playback.resolve;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataFactory;
import com.symerex.client.connect.core.epg.ProgramWrapper;
import com.symerex.client.connect.core.media.playflow.PlaybackResolverException;

import functions.RecordingMapper;

import rx.internal.util.ScalarSynchronousSingle;

/**
 * Maps an intermediate result onto resolved content, with the branch selected by kind.
 */
public final class ResolveStep
        implements RecordingMapper {
    public final int kind;
    public final ContentData content;

    public ResolveStep(int n, ContentData contentData) {
        this.kind = n;
        this.content = contentData;
    }

    @Override
    public final Object call(Object object) {
        // kind 0 resolves the program of a channel, any other kind fails the lookup
        switch (kind) {
            case 0: {
                ProgramWrapper programWrapper = (ProgramWrapper) object;
                if (programWrapper != null) {
                    // A found program is resolved again through PlaybackResolver.resolve, so its
                    // own type decides the next step.
                    return PlaybackResolver.resolve(ContentDataFactory.fromProgram(programWrapper.getProgram()));
                }
                // With no program, the channel content itself is emitted.
                return ScalarSynchronousSingle.<ContentData>create(this.content);
            }
            default:
                // Every kind other than 0 turns its input into a code 1 failure.
                throw new PlaybackResolverException(1, this.content);
        }
    }
}
