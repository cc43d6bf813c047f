package playback.resolve;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataFactory;
import com.symerex.client.connect.core.datasources.ContentDataUtils;
import com.symerex.client.connect.core.epg.ProgramWrapper;
import com.symerex.client.connect.core.media.playflow.PlaybackResolverException;
import com.symerex.client.connect.core.models.SeriesEpisodes;

import java.util.List;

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
        // kind 0 resolves the program of a channel, kinds 2 to 5 the series, shared ref and recording steps, any other kind fails the lookup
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
            case 2: {
                // A series plays its first playable episode, resolved through its own type.
                SeriesEpisodes episodes = (SeriesEpisodes) object;
                return PlaybackResolver.resolve(episodes.playableEpisodes.get(0));
            }
            case 3: {
                // A shared ref plays its first item; one without items fails with code 1.
                List<ContentData> children = ((ContentData) object).getChildren();
                if (children == null || children.isEmpty()) {
                    throw new PlaybackResolverException(1, this.content);
                }
                return PlaybackResolver.resolve(children.get(0));
            }
            case 4:
                // Out of home, the content is played from its recording.
                return PlaybackResolver.resolveProgram((ContentData) object);
            case 5: {
                // A found recording is still checked for blackout.
                return PlaybackResolver.checkBlackout((ContentData) object);
            }
            default:
                // Every other kind turns its input into a code 1 failure.
                throw new PlaybackResolverException(1, this.content);
        }
    }
}
