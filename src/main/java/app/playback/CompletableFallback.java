package app.playback;

import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.core.Completable;

public final class CompletableFallback implements Function {
    public final String channelId;
    public final PlaybackUrlBuilder presenter;

    public CompletableFallback(PlaybackUrlBuilder playbackUrlBuilder, String str) {
        this.presenter = playbackUrlBuilder;

        this.channelId = str;
    }

    @Override
    public final Object apply(Object obj) {
        // When a template for the channel is already cached, the error is swallowed and the
        // Completable finishes normally; otherwise the original error is passed on.
        return this.presenter.getUrlTemplate2(this.channelId) != null ? io.reactivex.rxjava3.internal.operators.completable.b_2.b : Completable.error((Throwable) obj);
    }
}
