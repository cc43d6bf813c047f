package com.symerex.client.connect.tv.settings.profiles.delete

import rx.Subscription

/**
 * Holds the state of a delete profile request and passes its result to [ModelListener].
 */
class DeleteProfileModel(val modelListener: ModelListener) {
    /** Stores state of backend API deleteProfile calls. */
    var subscription: Subscription? = null

    /**
     * Unsubscribes from a pending delete profile request.
     */
    fun kill() {
        // Does nothing when no request has been started.
        subscription?.apply { unsubscribe() }
    }

    /**
     * Receives the result or error of a delete profile request.
     */
    interface ModelListener {
        /**
         * which is NO_RESULT, 1 for the active profile or 2 for another profile.
         */
        fun onRemoveResult(which: Int)
        fun onRemoveError(throwable: Throwable?)
    }
}
