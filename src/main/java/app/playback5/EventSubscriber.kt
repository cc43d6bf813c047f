/*
 * Completion and errors are ignored; onEvent is open, so a subclass can act before or instead of
 * processEvent, which every subclass must provide.
 */
package app.playback5

import com.symerex.client.connect.core.log.RetaEvent
import rx.Observer

/**
 * Receives the events EventLogger posts: each event goes to [onEvent], which processes it.
 */
abstract class EventSubscriber : Observer<RetaEvent> {

    override fun onCompleted() {}

    override fun onError(e: Throwable?) {}

    override fun onNext(event: RetaEvent) = onEvent(event)

    open fun onEvent(event: RetaEvent) = processEvent(event)

    abstract fun processEvent(event: RetaEvent)
}
