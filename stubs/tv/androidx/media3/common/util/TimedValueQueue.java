// Stand-in for media3's TimedValueQueue: values kept in timestamp order; pollFloor hands out the newest value
// not later than a time and drops the ones before it.
package androidx.media3.common.util;

import java.util.ArrayList;
import java.util.List;

public final class TimedValueQueue<V> {
    private final List<Long> timestamps = new ArrayList<>();
    private final List<V> values = new ArrayList<>();

    /** Adds a value; a timestamp not after the last one clears the queue first (time went back). */
    public synchronized void add(long timestamp, V value) {
        if (!timestamps.isEmpty() && timestamp <= timestamps.get(timestamps.size() - 1)) clear();
        timestamps.add(timestamp);
        values.add(value);
    }

    public synchronized void clear() {
        timestamps.clear();
        values.clear();
    }

    public synchronized int size() {
        return values.size();
    }

    /** The value with the greatest timestamp not after the given one (null if none), dropping it and older ones. */
    public synchronized V pollFloor(long timestamp) {
        V found = null;
        while (!timestamps.isEmpty() && timestamps.get(0) <= timestamp) {
            timestamps.remove(0);
            found = values.remove(0);
        }
        return found;
    }
}
