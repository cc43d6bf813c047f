// Stand-in for media3's ListenerSet: listeners of one type, told of queued events in order on a looper, each
// listener then told which events its iteration held.
package androidx.media3.common.util;

import android.os.Handler;
import android.os.Looper;

import androidx.media3.common.FlagSet;

import java.util.ArrayDeque;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ListenerSet<T> {
    public interface Event<T> {
        void invoke(T listener);
    }

    public interface IterationFinishedEvent<T> {
        void invoke(T listener, FlagSet eventFlags);
    }

    private static final class ListenerHolder<T> {
        final T listener;
        FlagSet.Builder flags = new FlagSet.Builder();
        boolean needsIterationFinishedEvent;
        boolean released;

        ListenerHolder(T listener) {
            this.listener = listener;
        }
    }

    private final Handler handler;
    private final IterationFinishedEvent<T> iterationFinishedEvent;
    private final CopyOnWriteArraySet<ListenerHolder<T>> listeners = new CopyOnWriteArraySet<>();
    private final ArrayDeque<Runnable> queuedEvents = new ArrayDeque<>();
    private boolean released;

    public ListenerSet(Looper looper, Clock clock, IterationFinishedEvent<T> iterationFinishedEvent) {
        handler = new Handler(looper);
        this.iterationFinishedEvent = iterationFinishedEvent;
    }

    public void add(T listener) {
        if (!released) {
            listeners.add(new ListenerHolder<>(listener));
        }
    }

    public void remove(T listener) {
        for (ListenerHolder<T> holder : listeners) {
            if (holder.listener.equals(listener)) {
                // A removed listener's pending iteration-finished call is dropped here, while
                // media3 delivers it before removal.
                holder.released = true;
                listeners.remove(holder);
            }
        }
    }

    public int size() {
        return listeners.size();
    }

    public void queueEvent(final int eventFlag, final Event<T> event) {
        // Listeners are read when the event runs, so one added after queueing still gets it, while
        // media3 snapshots them at queue time.
        queuedEvents.add(() -> {
            for (ListenerHolder<T> holder : listeners) {
                if (!holder.released) {
                    if (eventFlag != -1) {
                        holder.flags.add(eventFlag);
                    }
                    holder.needsIterationFinishedEvent = true;
                    event.invoke(holder.listener);
                }
            }
        });
    }

    public void flushEvents() {
        if (Looper.myLooper() != handler.getLooper()) {
            handler.post(this::flushEvents);
            return;
        }
        // A nested flush from a listener runs the rest of the queue itself, while media3 leaves
        // that to the outer flush.
        while (!queuedEvents.isEmpty()) {
            queuedEvents.poll().run();
        }
        for (ListenerHolder<T> holder : listeners) {
            if (holder.needsIterationFinishedEvent && !holder.released) {
                FlagSet flags = holder.flags.build();
                holder.flags = new FlagSet.Builder();
                holder.needsIterationFinishedEvent = false;
                iterationFinishedEvent.invoke(holder.listener, flags);
            }
        }
    }

    public void sendEvent(int eventFlag, Event<T> event) {
        queueEvent(eventFlag, event);
        flushEvents();
    }

    public void release() {
        for (ListenerHolder<T> holder : listeners) {
            holder.released = true;
        }
        listeners.clear();
        released = true;
    }
}
