/*
 * Holds one chunk of guide data under a string key, with its channel ids, its time range and the
 * fields that track loading, retries, cancellation and expiry. Equality and hashing use only the
 * key, so two batches with the same key count as the same entry in hash-based collections.
 */
package com.symerex.client.connect.core.epg;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Holds a chunk of EPG data: a set of channels over a time range.
 */
public final class ChannelBatch {
    public long timestamp;

    public String region;

    public String key;

    public List<String> channelIds;

    public long startTime;
    public long endTime;

    public boolean placeholder;

    public int retries;
    public boolean loading;
    public volatile boolean cancelled;
    public long expiresAt;

    /**
     * Builds a real batch. The timestamp, region, retry and expiry fields keep their default
     * values until a caller sets them.
     */
    public ChannelBatch(String key, ArrayList channelIds, long startTime, long endTime) {
        this.key = key;
        this.channelIds = channelIds;
        this.startTime = startTime;
        this.endTime = endTime;
        this.placeholder = false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ChannelBatch batch = (ChannelBatch) obj;
        // Only the key takes part, so batches that differ in channels or time range still compare
        // equal.
        return key.equals(batch.key);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(key);
    }

    @Override
    public final String toString() {
        return "Batch: " + key + " region: " + region;
    }

    // Empty constructor for placeholder batches
    public ChannelBatch () {
        // A placeholder gets no key, channel list or time range, only the flag that marks it.
        this.placeholder = true;
    }

}
