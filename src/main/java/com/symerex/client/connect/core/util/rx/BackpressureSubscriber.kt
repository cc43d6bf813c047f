package com.symerex.client.connect.core.util.rx

import com.symerex.client.util.TimeUtils
import rx.Subscriber

/**
 * A Subscriber that requests items one at a time. After each item has been handed to
 * `onItem` the next one is requested, unless the `paused` attribute is set to true.
 *
 * To write an implementation of this class simply override the `onItem` method.
 *
 * @param T The object type this subscriber expects to handle
 */
abstract class BackpressureSubscriber<T> : Subscriber<T>() {
    private var startTime: Long = 0

    var paused: Boolean = false

    /**
     * Called for each item received from upstream.
     */
    abstract fun onItem(item: T)

    /**
     * @see Subscriber.onStart
     */
    final override fun onStart() {
        // The start time is taken before the first request so it covers the whole subscription.
        startTime = TimeUtils.now()
        // Only one item is requested at first; without this call no item would ever arrive.
        request(1)
    }

    /**
     * @see Subscriber.onNext
     */
    final override fun onNext(item: T) {
        onItem(item)
        // When paused is true no further item is requested, so upstream stops delivering until
        // something requests again.
        if (!paused) {
            request(1)
        }
    }
}
