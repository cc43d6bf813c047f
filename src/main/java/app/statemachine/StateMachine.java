package app.statemachine;

import java.util.Map;
import java.util.WeakHashMap;

import com.symerex.client.connect.core.log.EventLogger;

import transitions.TransitionTable;

/**
 *  Finite state machine implementation. Incoming (external) events trigger the transitions
 *  between states and the actions bound to them.
 *
 */
public final class StateMachine
{
    /**
     * This tag is taken from the Transition2 class name, not from StateMachine.
     */
    public static final String TAG = Transition2.class.getSimpleName();

    // Instance data members (not static) storing state (attributes) of the state machine.
    public State2 currentState;

    // 'WeakHashMap' used as the blackboard.
    public final WeakHashMap<String, Object> blackboard = new WeakHashMap<>();

    /**
     * Starts with the initial state's name and gains " -> name" on each state change, for example
     * "Idle -> Loading -> Ready".
     */
    public final StringBuilder history;

    /**
     * The initial state's entry action is not run here; only states reached by a transition get
     * their entry action run.
     */
    /** Keeps the activity the states show their screens on, under "activity" in the blackboard. */
    public void setActivity(android.app.Activity activity)
    {
        blackboard.put("activity", activity);
    }

    public StateMachine(State2 init)
    {
        currentState = init;
        history = new StringBuilder().append(currentState.name);
    }

    /**
     * As a general rule, if we receive an event in the correct (current) state, we execute
     * the transition action and enter the next state. If the receive event is different from
     * current state, then we can just ignore it or produce a "transition not found" error.
     */
    public void transition(String transitionId)
    {
        Transition2 transition;
        final State2 fromState;
        State2 toState = null;

        fromState = currentState;
        final TransitionTable table = fromState.transitions;

        // A state whose transition table was never assigned cannot take any event.
        if (table == null)
        {
            throw new IllegalArgumentException("Forgot to add State to StateMachine");
        }

        if (((Map) table.entries).containsKey(transitionId))
        {
            transition = (Transition2) ((Map) table.entries).get(transitionId);
        }
        else
        {
            transition = null;
        }

        // The transition is taken only if the table holds the id and the entry's source state has
        // the same name as the current state.
        if ((transition != null) && (transition.from.name.equals(fromState.name)))
        {
            /*
             * Exit-action is always bound to its state, which is currently exiting.
             */
            if (fromState.exitAction != null)
            {
                // The exit action runs before the transition action and before the entry action of
                // the next state.
                EventLogger.getInstance().logDebug("c", "StateMachine, Exit action: {} state.", fromState.name);
                fromState.exitAction.machine = this;
                fromState.exitAction.run();
            }

            toState = transition.to;
            EventLogger.getInstance().logDebug("d", "StateMachine, Transition: {}  ->  {} ", transition.from.name, toState.name);

            /*
             * The action is a response for the event arriving while in the old state.
             */
            if(transition.action != null)
            {
                transition.action.machine = this;
                transition.action.run();
            }
        }
        else if (transition == null)
        {
            // An unknown id is logged and the state stays the same.
            EventLogger.getInstance().logError("c", "Trying to call transition, which is missing in state machine! Transition={}", transitionId);
        }
        else
        {
            EventLogger.getInstance().logWarn("c", "Trying to call transition, while current state is different! Transition={}, Current State={}", transitionId, fromState.name);
        }

        //  After the transition is taken, we automatically call the 'on-entry' action for destination state.
        if (toState != null)
        {
            // The state and history are updated before the entry action runs, so the entry action
            // already sees the new state.
            currentState = toState;
            history.append(" -> ").append(currentState.name);

            //  Entry action can then compute what to do based on the current state/this is already new state/.
            State2 state = currentState;

            /*
             *  Entry-action is always bound to its state.
             */
            EventLogger.getInstance().logDebug("c", "StateMachine, Entry action: {} state.", state.name);
            // Unlike exit and transition actions, entryAction is not null-checked, so every state
            // reachable by a transition needs one.
            state.entryAction.machine = this;
            state.entryAction.run();
        }
    }

    /**
     * Stores the activity reference in the blackboard.
     */
    public void setActivity(Object activity)
    {
        final String value = (activity != null ? activity.toString() : "null");
        EventLogger.getInstance().logDebug(TAG, "StateMachine, Set BLACKBOARD_DATA: Key=[{}], Value=[{}]", "activity", value);
        // The value stored in the blackboard may be null, while the log shows the text "null".
        blackboard.put("activity", activity);
    }
}
