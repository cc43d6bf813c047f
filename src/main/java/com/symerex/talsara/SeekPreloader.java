/*
 * Preloading loader for a MobiTalsaRa, with static helpers that map a display position to an index
 * to load. interval is 500 for VOD and 250 for any other class. On completion, loaded pages that
 * are not all sorted already are deferred on the seek. For non-VOD seeks reached through the
 * bubble callback, pending indexes are then merged. Errors are ignored.
 */
package com.symerex.talsara;

import java.util.List;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

import callbacks.SpeechRecognitionCallback;
import core.BubbleCallback;
import core.SeekItem;
import core.SeekLoader;

public final class SeekPreloader extends SeekLoader {
    public static final Object lock = new Object();
    public final int startIndex;
    public PreloadCallback callback;
    public Timer timer;
    public int interval;

    public interface PreloadCallback {}

    public SeekPreloader(MobiTalsaRa seek, SpeechRecognitionCallback callback, ConcurrentHashMap hits) {
        super(seek, 0, hits);
        this.callback = callback;
        // Captures the seek's totalCount once at construction; computePosition falls back to it
        // past the end of the sorted list.
        this.startIndex = seek.totalCount;
        interval = seek.mediaClass.equalsIgnoreCase("vod") ? 500
                   : 250;
    }

    /**
     * Looks five positions ahead. For VOD it returns the sorted index five ahead, or startIndex
     * past the end; for example, position 3 with 10 sorted indexes returns sortedIndexes[8].
     */
    public static int computePosition(SeekPreloader loader, int position) {
        int step = position + 5;
        MobiTalsaRa seek = loader.seek;
        List<SeekItem> items = loader.seekItems;

        if (seek != null && seek.mediaClass.equalsIgnoreCase("vod")) {
            if (step >= seek.sortedIndexes.size()) {
                position = loader.startIndex;
            } else {
                position = seek.sortedIndexes.get(step);
            }
        }
        else if (seek != null && seek.mediaClass.equalsIgnoreCase("live")) {
            if (loader.hasSegment(0)) {
                int startSec = loader.seekItems.get(0).offset;
                // Live: the seconds since the first item's offset, divided by pageSize and capped
                // at the last item. For example, now 1,000,120 s, offset 1,000,000 and pageSize 10
                // give 12.
                position = (int)(seek.clock.now() / 1000L) - startSec;
                position = position / loader.pageSize;
                if (position >= items.size()) {
                    position = items.size() - 1;
                }
            } else {
                position = 0;
            }
        } else {
            // Any other class: five ahead, capped at the last item index.
            position = Math.min(step, items.size() - 1);
        }
        return position;
    }

    @Override
    public final void onPagesLoaded(List<Integer> loadable) {
        MobiTalsaRa seek = (MobiTalsaRa) ((SpeechRecognitionCallback)callback).seek;
        // Skip pages that are already sorted
        if (!seek.sortedIndexes.containsAll(loadable)) {
            seek.deferredIndexes.addAll(loadable);
            MobiTalsaRa.SeekCallback c = seek.callback;
            if (c != null) {
                // Assumes the callback is a BubbleCallback wrapping a SeekBubbleView; the merge
                // acts on that view's seek.
                MobiTalsaRa s = ((SeekBubbleView)((BubbleCallback)c).bubble).seek;
                if (!s.mediaClass.equalsIgnoreCase("vod")) {
                    s.mergePending();
                }
            }
        }
    }

    @Override
    public final void onError(int itemsLoaded, String message) {
    }

    /**
     * The reverse step: five back, clamped at zero. For VOD the result is mapped through
     * sortedIndexes, so position 7 returns sortedIndexes[2].
     */
    public static int dataIndexFor(SeekPreloader loader,int position) {
        position = position - 5;
        if (position < 0) position = 0;
        MobiTalsaRa seek = loader.seek;

        if (seek.mediaClass.equalsIgnoreCase("vod")) {
            position = seek.sortedIndexes.get(position);
        }
        return position;
    }

}
