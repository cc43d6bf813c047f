/*
 * Pairs a target object with a kind code so one Callable class can run several kinds of deferred
 * work. call() casts target to the type that kind expects and returns the result: kind 0 prepares
 * a VideoView and returns it, kind 1 loads the repository's recents for its userId, and kind 2
 * returns a property query's strings.
 */
package app.player.drm;

import app.personalization.RecentsRepositoryImpl;
import app.query.Pair2;

import com.symerex.client.mediaengine.VideoView;

import io.objectbox.query.PropertyQuery;
import io.objectbox.query.Query;

import java.util.Iterator;
import java.util.concurrent.Callable;

/**
 * Runs one of several deferred tasks, selected by {@link #kind}.
 */
public final class DeferredLoader implements Callable<Object> {
    public final int kind;
    public final Object target;

    public DeferredLoader(final Object target, final int index) {
        this.kind = index;
        this.target = target;
    }

    @Override
    public Object call() {
        // Each cast throws ClassCastException if target is not the type that this kind expects.
        switch (this.kind) {
            case 0:
                final VideoView instance = (VideoView) this.target;
                instance.prepare();
                return instance;
            case 1:
                final RecentsRepositoryImpl impl = (RecentsRepositoryImpl) this.target;
                return impl.store.findAll(impl.userId);
            case 2:
                final PropertyQuery query = (PropertyQuery) this.target;
                return query.findStrings();
            // Every kind other than 0, 1 or 2 falls through to here and treats target as a Query.
            default:
                final Query query2 = (Query) this.target;
                // findFirst reads the first result through the query's cursor and resolves its
                // eager relations.
                final Object nativeFindFirst = query2.findFirst();
                return nativeFindFirst;
        }
    }
}
