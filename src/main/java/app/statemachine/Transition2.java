package app.statemachine;

/**
 * Transition is a data structure linking one state to another (one direction only).
 * It optionally contains the action to execute during transition.
 *
 */
public final class Transition2
{
    /**
     * Must have the same name as the state whose table holds this transition, or the transition is
     * refused.
     */
    public State2 from;

    public State2 to;

    /**
     * May be null; it runs between the exit action and the entry action.
     */
    public StateAction action;

    public Transition2(final State2 from, final State2 to, final StateAction action)
    {
        this.from = from;
        this.to = to;
        this.action = action;
    }

    /**
     * Leaves all fields null, so from and to must be set before use.
     */
    public Transition2()
    {
    }
}
