/*
 * Runs an ObjectBox query for one window of results, given by offset and limit, as a Callable that
 * can be handed to an executor; the found list is passed back to the query through r before it is
 * returned.
 */
package app.query;

import io.objectbox.query.Query;

import java.util.List;
import java.util.concurrent.Callable;

public final class FindTask implements Callable {
    public final Query query;
    public final long offset;
    public final long limit;

    public FindTask(Query query, long offset, long limit) {
        this.query = query;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public final Object call() {
        Query query = this.query;
        List list = query.nativeFind(query.r, query.d(), offset, limit);
        query.r(list);
        return list;
    }
}
