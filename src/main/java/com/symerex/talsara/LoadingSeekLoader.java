/*
 * Loader that, on completion, queues the loaded indexes on the seek held by its SeekHolder, merges
 * pending work, clears the data sources and releases one load permit. Errors are passed to that
 * seek's progress listener. Both handlers do nothing once callback is null.
 */
package com.symerex.talsara;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import core.SeekLoader;

public final class LoadingSeekLoader extends SeekLoader {

    public interface HolderSource {
    }

    public HolderSource callback;

    public LoadingSeekLoader(MobiTalsaRa seek, SeekHolder holder, ConcurrentHashMap hits) {
        super(seek, 1, hits);
        this.callback = holder;
    }

    @Override
    public final void onPagesLoaded(List<Integer> indexes) {
        HolderSource holder = callback;
        if (holder != null) {
            // The cast relies on callback being the SeekHolder passed to the constructor.
            MobiTalsaRa seek = ((SeekHolder) holder).seek;
            seek.queuedIndexes.addAll(indexes);
            seek.mergePending();
            seek.dataSources.clear();
            seek.loadPermits.release();
        }
    }

    @Override
    public final void onError(int resultCode, String message) {
        HolderSource holder = callback;
        if (holder != null) {
            SeekHolder sh = ((SeekHolder) holder);
            sh.seek.progressListener.onMessage(message);
        }
    }
}
