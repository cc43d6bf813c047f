/*
 * A marker type: neither it nor its nested Listener declares any method.
 */
package id;

/** A player session; its listener's callbacks are optional, so an implementation may override none. */
public interface PlayerSession {
    interface Listener {
    }
}
