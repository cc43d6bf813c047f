/*
 * Adds a completion callback to the player event listener contract.
 */
package events

public interface ExtendedEventListener : PlayerEventListener
{
    public fun onComplete()
}
