/*
 * One step of a batch-by-batch channel search. Given the channel result for batch batchIndex, it
 * wraps a found channel in an immediately succeeding Single. When the channel is null, it asks
 * ChannelSelector to search from the next batch with the same items and scheduler, so an empty
 * batch 2 continues at batch 3.
 */
package com.symerex.client.connect.tv.playback;

import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.log.EventLogger;

import java.util.List;

public final class EpgBatchFunction implements rx.functions.Func1 {
    public final int batchIndex;
    public final List items;
    public final rx.Scheduler scheduler;

    public EpgBatchFunction(int batchIndex, List items, rx.Scheduler scheduler) {
        this.batchIndex = batchIndex;
        this.items = items;
        this.scheduler = scheduler;
    }

    @Override
    public final Object call(Object obj) {
        EpgChannel epgChannel = (EpgChannel) obj;
        EventLogger.getInstance().logDebug("h", "Batch #{}", new Object[]{this.batchIndex});
        // Without a channel in this batch, continue with the next one.
        return epgChannel == null ? ChannelSelector.findNextPlayableChannel(this.batchIndex + 1, this.items, this.scheduler) : rx.internal.util.ScalarSynchronousSingle.create(epgChannel);
    }
}
