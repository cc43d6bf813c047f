/*
 * A fun interface, so a Kotlin lambda can serve as an event processor.
 */
package processors

import events.AnalyticsEvent

/** A step every analytics event passes through before it is reported; it may return a changed event. */
fun interface EventProcessor {
    fun process(event: AnalyticsEvent): AnalyticsEvent
}
