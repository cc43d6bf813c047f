/*
 * Serves as an RxJava 1 Callable that produces a Single. Every call returns a new error Single
 * carrying PlaybackResolverException code 1 and the stored content.
 */
package playback.resolve;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.media.playflow.PlaybackResolverException;
import com.symerex.client.connect.core.models.SeriesEpisodes;
import com.symerex.client.connect.core.models.SeriesEpisodes2;

import java.util.concurrent.Callable;

import rx.Single;

/**
 * What a series resolves to when none of its episodes can be played: kind 0 fails the
 * resolution with code 1 for the series content.
 */
public final class SeriesFallback implements Callable<Single<SeriesEpisodes>> {
    public final int kind;
    public final SeriesEpisodes2 seriesEpisodes;
    public final ContentData content;

    public SeriesFallback(int kind, SeriesEpisodes2 seriesEpisodes, ContentData content) {
        this.kind = kind;
        this.seriesEpisodes = seriesEpisodes;
        this.content = content;
    }

    @Override
    public Single<SeriesEpisodes> call() {
        // The exception is created at call time, so each call and subscription chain gets its own
        // error; kind and seriesEpisodes do not change the result.
        return Single.error(new PlaybackResolverException(1, content));
    }
}
