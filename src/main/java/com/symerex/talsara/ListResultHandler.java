/*
 * Applies RemoteSeekLoader results to a MobiTalsaRa. It merges the loaded page indexes into the
 * seek's sorted index list and reports progress as loaded count over item count. It then clears
 * the seek's current loader and data sources. Errors go to the seek's progress listener as
 * messages.
 */
package com.symerex.talsara;

import java.util.Collections;
import java.util.List;

import core.SeekProgressListener;

/** Handles the page results of a RemoteSeekLoader. */
public final class ListResultHandler implements RemoteSeekLoader.ResultListener {
    public final MobiTalsaRa seek;

    public ListResultHandler(MobiTalsaRa seek) {
        this.seek = seek;
    }

    @Override
    public final void onPages(List<Integer> pages) {
        if (!pages.isEmpty()) {
            // The add and sort run under the lock of pendingIndexes, so code that takes the same
            // lock sees sortedIndexes in order.
            synchronized (seek.pendingIndexes) {
                seek.sortedIndexes.addAll(pages);
                Collections.sort(seek.sortedIndexes);
            }
        }
        int size = pages.size();
        SeekProgressListener listener = seek.progressListener;
        if (listener != null) {
            // loadedCount accumulates across calls, and only while a listener is set. For example,
            // 10 already loaded plus 5 new over 30 items reports 0.5.
            listener.onProgress((float) ((seek.loadedCount += size) * 1.0 / seek.seekItems.size()));
        }
        seek.currentLoader = null;
        seek.dataSources.clear();
    }

    @Override
    public final void onError(String message) {
        SeekProgressListener listener = seek.progressListener;
        if (listener != null) {
            listener.onMessage(message);
        }
    }
}
