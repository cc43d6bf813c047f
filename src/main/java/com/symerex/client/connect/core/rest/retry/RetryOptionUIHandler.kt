/*
 * Lifecycle observer that subscribes to RetryOptionInterceptor.retrySubject while its owner is
 * started and shows a toast for each emitted backoff value. ON_START replaces any existing
 * subscription, ON_STOP drops it, and other events are ignored.
 */
package com.symerex.client.connect.core.rest.retry

import app.di.DependencyComponent

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.ToastHelper
import rx.Subscription

class RetryOptionUIHandler : LifecycleEventObserver {

    var subscription: Subscription? = null

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                // Prevents a second ON_START from stacking subscriptions and showing duplicate
                // toasts.
                removeSubscription()
                // PublishSubject does not replay, so backoffs emitted while stopped are never
                // shown. The callback runs on the emitting thread, and errors are ignored.
                subscription = RetryOptionInterceptor.retrySubject
                    .subscribe(
                                { t: Long? ->
                                    ToastHelper.show(
                                        AppManager.getAppContext(),
                                        (AppManager.dependencies as DependencyComponent).stringProvider.getString(R.string.retry_logic_blocking_user_message),
                                        t!!
                                    )
                                },
                                { }
                    )
            }
            Lifecycle.Event.ON_STOP -> {
                removeSubscription()
            }
            else -> {
                // nothing to do
            }
        }
    }

    private fun removeSubscription() {
        if (subscription != null && !subscription!!.isUnsubscribed) {
            subscription!!.unsubscribe()
        }
        subscription = null
    }
}
