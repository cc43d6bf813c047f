// Stand-in for media3's DefaultAnalyticsCollector: tells its AnalyticsListeners of player events, keeping the
// EventTime of each event of the current iteration (handed to them with onEvents).
package androidx.media3.exoplayer.analytics;

import android.os.Looper;
import android.util.SparseArray;

import androidx.media3.common.util.Clock;
import androidx.media3.common.util.ListenerSet;

public class DefaultAnalyticsCollector {
    public static final int EVENT_PLAYER_RELEASED = 1028;

    public final SparseArray<AnalyticsListener.EventTime> eventTimes = new SparseArray<>();
    public final ListenerSet<AnalyticsListener> listeners;
    private final Clock clock;

    public DefaultAnalyticsCollector(Clock clock) {
        this.clock = clock;
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        // Nothing is sent at the end of an iteration. media3 calls each listener's onEvents with
        // the flags and stored event times.
        listeners = new ListenerSet<>(looper, clock, (listener, flags) -> { });
    }

    public void addListener(AnalyticsListener listener) {
        listeners.add(listener);
    }

    /** The EventTime of an event happening now (this stand-in tracks no playlist: window 0, no period). */
    public AnalyticsListener.EventTime generateCurrentPlayerMediaPeriodEventTime() {
        return new AnalyticsListener.EventTime(clock.elapsedRealtime(), 0, null);
    }

    public final void sendEvent(AnalyticsListener.EventTime eventTime, int eventFlag, ListenerSet.Event<AnalyticsListener> event) {
        eventTimes.put(eventFlag, eventTime);
        listeners.sendEvent(eventFlag, event);
    }

    public void release() {
        AnalyticsListener.EventTime eventTime = generateCurrentPlayerMediaPeriodEventTime();
        sendEvent(eventTime, EVENT_PLAYER_RELEASED, listener -> listener.onPlayerReleased(eventTime));
        listeners.release();
    }
}
