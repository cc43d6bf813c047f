/*
 * Runs deferred work chosen by kind; for kind 10 it swaps a failed filtered live list for a fresh
 * one carrying the same flow action. It pops the current screen off the navigator and then pushes
 * the new one. Other kinds do nothing.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.tv.TvUiNavigator;

import listeners.FilteredLiveFragment;

/**
 * Runnable whose work is selected by kind, applied to target. Kind 10: the filtered live list's
 * retry after a failed load opens the list again in place of the failed one (same filter).
 */
public final class FilteredLiveRetryRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public FilteredLiveRetryRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 10) {
            FilteredLiveFragment failed = (FilteredLiveFragment) target;
            TvUiNavigator navigator = (TvUiNavigator) failed.menuHost;
            FilteredLiveFragment again = new FilteredLiveFragment();
            again.flowAction = failed.flowAction;
            // The new list is pushed only when the pop succeeded, so a missing navigator or a
            // refused pop leaves the old screen in place.
            if (navigator != null && navigator.doPop(false)) {
                navigator.pushUIFragment(again, false);
            }
        }
    }
}
