/*
 * Runs when the splash startup sequence completes. It logs, notifies the host listener, then
 * cancels and drops the fragment's startup subscription.
 */
package com.symerex.client.connect.mobile;

import com.symerex.client.connect.core.UpdateListener;
import com.symerex.client.connect.core.log.EventLogger;

import functions.Action;

/**
 * Runs when the splash startup sequence has completed.
 */
public final class SplashStartupCompleteAction implements Action {
    public final UpdateListener startupSubscriber;
    public final HomeFragment splashFragment;

    public SplashStartupCompleteAction(HomeFragment homeFragment, ActivityHostAdapter listener) {
        splashFragment = homeFragment;
        startupSubscriber = listener;
    }

    @Override
    public final void call() {
        EventLogger.getInstance().logDebug("c0",
                "Splash Fragment - Startup Sequence Completed  this: " + this);
        startupSubscriber.onUpdate();
        // The field is nulled after unsubscribing so that a later run or any other check sees no
        // live subscription and does not unsubscribe again.
        if (splashFragment.startupSubscription != null) {
            splashFragment.startupSubscription.unsubscribe();
            splashFragment.startupSubscription = null;
        }
    }
}
