// Stand-in for androidx.lifecycle.LifecycleRegistry (androidx lifecycle-runtime, not served as a jar):
// the Lifecycle of an activity, fragment or process, moved by its owner and telling its observers.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LifecycleRegistry extends Lifecycle {
    private final LifecycleOwner owner;
    private State state = State.INITIALIZED;
    private final Map<LifecycleObserver, Observed> observers = new LinkedHashMap<>();

    private static final class Observed {
        final LifecycleEventObserver observer;
        State state;

        Observed(LifecycleEventObserver observer, State state) {
            this.observer = observer;
            this.state = state;
        }
    }

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (observers.containsKey(observer)) return;
        Observed observed = new Observed(Lifecycling.lifecycleEventObserver(observer),
                state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED);
        observers.put(observer, observed);
        catchUp(observed);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    public void setCurrentState(State next) {
        if (state == next) return;
        state = next;
        for (Observed observed : new ArrayList<>(observers.values())) {
            catchUp(observed);
        }
    }

    public void handleLifecycleEvent(Event event) {
        setCurrentState(event.getTargetState());
    }

    /** Steps one observer up or down to this lifecycle's state, an event at a time. */
    private void catchUp(Observed observed) {
        while (observed.state != state && observers.get(keyOf(observed)) == observed) {
            Event event = observed.state.compareTo(state) < 0
                    ? Event.upFrom(observed.state) : Event.downFrom(observed.state);
            if (event == null) return;
            observed.state = event.getTargetState();
            observed.observer.onStateChanged(owner, event);
        }
    }

    private LifecycleObserver keyOf(Observed observed) {
        for (Map.Entry<LifecycleObserver, Observed> e : observers.entrySet()) {
            if (e.getValue() == observed) return e.getKey();
        }
        return null;
    }
}
