/*
 * Base for the entry, exit and transition actions that StateMachine runs. Before each run() call,
 * StateMachine sets machine to itself.
 */
package app.statemachine;

public abstract class StateAction implements Runnable
{
    public StateMachine machine;
}
