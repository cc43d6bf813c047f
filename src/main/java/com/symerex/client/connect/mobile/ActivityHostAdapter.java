package com.symerex.client.connect.mobile;

import com.symerex.client.connect.core.UpdateListener;

/**
 * Forwards update callbacks from the fragment to its host activity.
 */
public final class ActivityHostAdapter implements UpdateListener {
    public final HomeFragment fragment;

    public ActivityHostAdapter(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onUpdate() {
        // The host activity must implement UpdateListener; otherwise the cast throws
        // ClassCastException, and requireActivity throws if the fragment is detached.
        HomeFragment homeFragment = fragment;
        ((UpdateListener) homeFragment.requireActivity()).onUpdate();
    }
}
