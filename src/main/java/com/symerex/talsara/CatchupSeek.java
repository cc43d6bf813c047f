/*
 * Catchup variant of MobiTalsaRa that turns its source id into a request name and fetches it
 * asynchronously. initialize checks the context and source id. If either is missing it reports an
 * empty page-loaded event and stops; otherwise it runs the base initialization and then startLoad.
 * startLoad wires a new JsonResponseHandler to a CatchupListCallback and submits a FetchTask on
 * SeekDataSource's shared executor. release detaches that handler's callback and unsubscribes any
 * subscription before the base release.
 */
package com.symerex.talsara;

import android.content.Context;
import core.SeekDataSource;
import core.SeekProgressListener;
import kotlin.Pair;
import rx.Subscription;

public final class CatchupSeek extends MobiTalsaRa {
    public static final int DEFAULT_OFFSET = 0;

    public JsonResponseHandler loader;
    public Subscription subscription;

    @Override
    public final String getMediaSourceName() {
        // Only ids containing "catchup" are templated, with both placeholders in seconds and end =
        // start + window. For example, startTimeMs 1,000,000 and windowMs 60,000 give start 1000
        // and end 1060, and each term is truncated by integer division separately.
        return sourceId.contains("catchup") ?
                        sourceId.replace("<start_time>", Long.toString(startTimeMs / 1000)).replace("<end_time>", Long.toString((startTimeMs / 1000) + (windowMs / 1000))) :
                        sourceId;
    }

    // Perform the initial retrieval of the catchup source as an asynchronous request.
    @Override
    public final void initialize() {
        // A null or empty source id ends initialization with a page-loaded event that carries no
        // response, a zero count and a true flag.
        if (context == null || sourceId == null || "".equalsIgnoreCase(sourceId)) {
            progressListener.onPageLoaded(null, 0, true);
            return;
        }
        super.initialize();
        startLoad();
    }

    @Override
    public final synchronized void release() {
        if (loader != null) {
            // With the handler's callback cleared, onResponse finds it null, so a response that
            // arrives after release is not passed to CatchupListCallback.
            loader.callback = null;
        }
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        super.release();
    }

    // Submit the data request on the data source's executor.
    public final void startLoad() {
        SeekDataSource dataSource = this.seekDataSource;
        // loader is replaced on every call, so release detaches the handler of the most recent
        // request.
        JsonResponseHandler handler = loader = new JsonResponseHandler(dataSource, this, new CatchupListCallback(this));
        String name = getMediaSourceName();
        // Without a data source the handler is still created and stored, but no request is
        // submitted.
        if (dataSource != null) {
            synchronized (dataSource) {
                SeekDataSource.EXECUTOR.submit(dataSource.new FetchTask(name, handler));
            }
        }
    }

    public CatchupSeek(Context context, Object config, Pair urls, String urlTemplate,
            SeekProgressListener listener, int startTime, int duration,
            MobiTalsaRaProvider.VS_MEDIA_TYPE mediaType, int tsDuration) {
        super(context, config, urls, urlTemplate, listener, startTime, duration, mediaType, tsDuration);
    }

    protected CatchupSeek() {
        super(null, null, null, null, null, 0, 0, null, 0);
    }
}
