/*
 * Carries two buffering figures for a log payload; update overwrites both together rather than
 * adding to them.
 */
package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.CachedJsonObject;

import java.util.Objects;

public class BufferingInfo extends CachedJsonObject {
    @SerializedName("buffering_occurences")
    public int BufferingOccurrences = 0;
    @SerializedName("buffering_duration_total")
    public long BufferingDurationTotalSeconds = 0;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        BufferingInfo that = (BufferingInfo) obj;
        return Objects.equals(BufferingDurationTotalSeconds, that.BufferingDurationTotalSeconds) &&
                Objects.equals(BufferingOccurrences, that.BufferingOccurrences);
    }

    @Override
    public int hashCode() {
        return Objects.hash(BufferingDurationTotalSeconds, BufferingOccurrences);
    }

    /**
     * The duration is truncated from milliseconds to whole seconds, so 2999 ms stores 2 and
     * anything under 1000 ms stores 0.
     */
    public void update(long bufferingTotalDurationMilliSeconds, int bufferingCount) {
        BufferingDurationTotalSeconds = bufferingTotalDurationMilliSeconds / 1000;
        BufferingOccurrences = bufferingCount;
    }
}
