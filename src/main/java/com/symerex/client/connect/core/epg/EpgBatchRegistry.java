/*
 * Keeps one process-wide list of per-region batch records, each holding the region's channel ids,
 * channel numbers and requested batches. needsRefresh and pruneBatches both measure against the
 * same window start, which is now less the configured default window. Both are synchronized on the
 * registry, so they never interleave with each other. The lists are copy-on-write, so a loop over
 * them walks a stable snapshot even while another thread adds entries.
 */
package com.symerex.client.connect.core.epg;

import com.symerex.client.util.TimeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The guide's program batches, kept per region: each region's channel ids (in lineup order) and
 * the batches of programs requested for them.
 */
public final class EpgBatchRegistry {
    private static final EpgBatchRegistry instance = new EpgBatchRegistry();

    /** One entry per region; entries are replaced, not changed, when a region's channels change. */
    public final CopyOnWriteArrayList<RegionBatches> batches = new CopyOnWriteArrayList<>();
    /** The same list under the name the guide screen reads. */
    public final CopyOnWriteArrayList<RegionBatches> regions = batches;

    public static EpgBatchRegistry getInstance() {
        return instance;
    }

    /** The start of the oldest batch the guide still keeps: now, less the guide's window back. */
    private static long windowStart() {
        return TimeUtils.now() - EpgConfig.getInstance().defaultWindowSeconds;
    }

    /**
     * True when a batch of one of the given regions ends before the guide's window starts, so the
     * batch start times must be worked out again.
     */
    public synchronized boolean needsRefresh(List<String> regionIds) {
        long start = windowStart();
        for (RegionBatches region : batches) {
            // A null region list matches no region, so needsRefresh then answers false.
            if (regionIds == null || !regionIds.contains(region.regionId)) {
                continue;
            }
            for (ChannelBatch batch : region.batches) {
                // Only an end strictly before the start counts; with now at 10000 and a window of
                // 3600 the start is 6400, so a batch ending at 6399 asks for a refresh while one
                // ending at 6400 does not.
                if (batch.endTime < start) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Drops every batch that ended before the guide's window starts. */
    public synchronized void pruneBatches() {
        long start = windowStart();
        for (RegionBatches region : batches) {
            Iterator<ChannelBatch> it = region.batches.iterator();
            while (it.hasNext()) {
                ChannelBatch batch = it.next();
                if (batch.endTime < start) {
                    // Removing through the list is needed because a copy-on-write iterator walks a
                    // snapshot and throws on it.remove(); the loop still visits every batch of
                    // that snapshot.
                    region.batches.remove(batch);
                }
            }
        }
    }

    /** The channels of one region and the batches requested for them. */
    public final class RegionBatches {
        public final String regionId;
        /** The region's channel ids, in lineup order. */
        public final List<String> regionIds;
        public final List<Long> channelNumbers;
        public final CopyOnWriteArrayList<ChannelBatch> batches = new CopyOnWriteArrayList<>();
        public List<Integer> hitIndexes = new ArrayList<>();

        /**
         * As a non-static inner class, an instance can only be built through a registry instance,
         * such as the one from getInstance.
         */
        public RegionBatches(String regionId, List<String> channelIds, List<Long> channelNumbers) {
            this.regionId = regionId;
            // regionIds is filled from the channelIds argument.
            this.regionIds = channelIds;
            this.channelNumbers = channelNumbers;
        }
    }
}
