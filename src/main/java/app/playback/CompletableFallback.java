package app.playback;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.functions.Function;

/**
 * What a failed template fetch of one media class turns into: nothing, when a template of that
 * class is already stored (the stored one stays in use), else the failure itself.
 */
public final class CompletableFallback implements Function<Throwable, CompletableSource> {
    public final String channelId;
    public final PlaybackUrlBuilder presenter;

    public CompletableFallback(PlaybackUrlBuilder playbackUrlBuilder, String str) {
        this.presenter = playbackUrlBuilder;

        this.channelId = str;
    }

    @Override
    public final CompletableSource apply(Throwable error) {
        // When a template for the channel is already cached, the error is swallowed and the
        // Completable finishes normally; otherwise the original error is passed on.
        return this.presenter.getUrlTemplate(this.channelId) != null ? Completable.complete() : Completable.error(error);
    }
}
