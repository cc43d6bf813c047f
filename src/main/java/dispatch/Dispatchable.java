/*
 * A listener contract with separate start and end callbacks, plus an empty marker type for event
 * payloads.
 */
package dispatch;

/**
 * A listener told when an event starts and when it ends (core CallbackDispatcher's invoke: id 0
 * marks the start, any other id the end).
 */
public interface Dispatchable {
    void onEventStarted();

    void onEventEnded();

    /** What an event carries to its listeners. */
    interface EventData {
    }
}
