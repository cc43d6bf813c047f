package app.statemachine;

import com.symerex.client.connect.mobile.DequeueTask;

import transitions.TransitionTable;

/**
 * State is data structure defining its name, outgoing transitions, entry and exit actions.
 *
 */
public final class State2
{
    // Human readable name used for diagnostic purposes.
    public final String name;

    /**
     * Run each time a transition enters this state; a state reached by a transition must not have
     * null here.
     */
    public final StateAction entryAction;

    /**
     * May be null, in which case leaving the state runs nothing.
     */
    public final StateAction exitAction;

    // Transitions leaving from  current state.
    public TransitionTable transitions;

    /**
     * The exit action parameter is typed DequeueTask, and it is stored as a StateAction.
     */
    public State2(final String n, final StateAction entryAction, final DequeueTask exitAction)
    {
        this.name = n;
        this.entryAction = entryAction;
        this.exitAction = exitAction;
    }

}
