/*
 * Adapts ArtworkLoader to an RxJava Func1: each incoming item, cast to PlaybackSession, becomes
 * that session's artwork Single converted to an Observable that emits the one artwork value or
 * null.
 */
package app.imageload;

import android.content.Context;

import rx.functions.Func1;
import playback.PlaybackSession;

public final class ArtworkMapper implements Func1 {
    public final int mode;
    public final ArtworkLoader loader;
    public final Context context;

    public ArtworkMapper(ArtworkLoader loader, Context context, int mode) {
        this.mode = mode;
        this.loader = loader;
        this.context = context;
    }

    @Override
    public final Object call(Object o) {
        int mode = this.mode;
        Context context = this.context;
        // Every mode value takes the same path, and an input that is not a PlaybackSession fails
        // the cast with ClassCastException.
        switch (mode) {
            case 0:
                PlaybackSession session = (PlaybackSession) o;
                return ArtworkLoader.createArtworkObservable(context, session).toObservable();
            default:
                PlaybackSession session2 = (PlaybackSession) o;
                return ArtworkLoader.createArtworkObservable(context, session2).toObservable();
        }
    }
}
