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

    /**
     * The index picks the task in call, and the target must be of the type that branch casts to,
     * or call throws ClassCastException.
     */
    public DeferredLoader(final Object target, final int index) {
        this.kind = index;
        this.target = target;
    }

    @Override
    public Object call() {
        switch (this.kind) {
            case 0:
                final VideoView instance = (VideoView) this.target;
                // Runs prepare on the calling thread and returns the same view so callers can
                // chain on it.
                instance.prepare();
                return instance;
            case 1:
                final RecentsRepositoryImpl impl = (RecentsRepositoryImpl) this.target;
                return impl.store.load(impl.userId);
            case 2:
                final PropertyQuery query = (PropertyQuery) this.target;
                // Reads the property's strings through the query's current cursor.
                return query.nativeFindStrings(query.queryHandle, query.query.cursorHandle(), query.propertyId, false, false, false, null);
            default:
                final Query query2 = (Query) this.target;
                final Object nativeFindFirst = query2.nativeFindFirst(query2.handle, query2.cursorHandle());
                // If any eager relation is configured and a result exists, the loop throws a
                // NullPointerException on its first element.
                if (query2.eagerRelations != null && nativeFindFirst != null) {
                    final Iterator<Pair2> iterator = query2.eagerRelations.iterator();
                    while (iterator.hasNext()) {
                        iterator.next().getClass();
                        throw null;
                    }
                }
                return nativeFindFirst;
        }
    }
}
