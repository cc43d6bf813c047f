/*
 * SeekLoader that passes completion and errors on to a ResultListener such as ListResultHandler.
 * Once callback is set to null, both events are ignored.
 */
package com.symerex.talsara;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import core.SeekLoader;

public final class RemoteSeekLoader extends SeekLoader {

    public interface ResultListener {
        void onPages(List<Integer> pages);
        void onError(String message);
    }

    public ResultListener callback;

    public RemoteSeekLoader(MobiTalsaRa seek, ResultListener listener, ConcurrentHashMap hits) {
        super(seek, 1, hits);
        callback = listener;
    }

    @Override
    public final void onPagesLoaded(List<Integer> indexes) {
        if (callback != null) {
            callback.onPages(indexes);
        }
    }

    /**
     * The loaded-items count is dropped; only the message reaches the listener.
     */
    @Override
    public final void onError(int itemsLoaded, String message) {
        if (callback != null) {
            callback.onError(message);
        }
    }
}
