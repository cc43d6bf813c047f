/*
 * Observes the logout Completable for SettingsMenuFragment. It blocks input on the main fragment
 * as soon as it is subscribed, and it restores the window flags when logout either completes or
 * fails; failures are also logged. Each callback casts mainFragment to TvMainFragment, so any
 * other type throws ClassCastException.
 */
package com.symerex.client.connect.tv.settings

import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.tv.TvMainFragment
import rx.CompletableSubscriber
import rx.Subscription

class LogoutObserver(val fragment: SettingsMenuFragment) : CompletableSubscriber {
    override fun onSubscribe(subscription: Subscription) {
        (fragment.mainFragment as TvMainFragment).blockInput()
    }

    override fun onCompleted() {
        (fragment.mainFragment as TvMainFragment).restoreWindowFlags()
    }

    override fun onError(e: Throwable?) {
        (fragment.mainFragment as TvMainFragment).restoreWindowFlags()
        EventLogger.getInstance().logError("ProfileMenuFragment", "Failed to logout with error$e")
    }
}
