// Stand-in for media3's DefaultAnalyticsCollector: keeps the EventTime of each event of the current iteration,
// which its listeners receive with onEvents.
package androidx.media3.exoplayer.analytics;

import android.util.SparseArray;

public class DefaultAnalyticsCollector {
    public final SparseArray<AnalyticsListener.EventTime> eventTimes = new SparseArray<>();
}
