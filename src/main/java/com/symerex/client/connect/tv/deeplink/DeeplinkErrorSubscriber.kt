/*
 * Completable subscriber that ignores completion and subscription and only logs a failed deeplink,
 * under the handler's tag, through the shared EventLogger.
 */
package com.symerex.client.connect.tv.deeplink

import com.symerex.client.connect.core.log.EventLogger
import rx.CompletableSubscriber
import rx.Subscription

class DeeplinkErrorSubscriber(private val handler: TVDeeplinkActionHandler) : CompletableSubscriber {
    override fun onCompleted() {}
    override fun onError(e: Throwable) {
        EventLogger.getInstance().logError(handler.tag, "Deeplink failed with error: $e")
    }

    override fun onSubscribe(d: Subscription) {}
}
