/*
 * Listener contract with one method that receives AnalyticsEvent objects.
 */
package events


public interface PlayerEventListener
{
    public fun onEvent(event: AnalyticsEvent)
}
