/*
 * Extends the mobile pager adapter so that a newly created tab fragment can receive a deep link
 * that the main activity is holding for it.
 */
package com.symerex.client.connect.mobile;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.symerex.client.connect.mobile.ui.MobilePagerAdapter;
import com.symerex.client.connect.mobile.ui.TabFragmentFactory;

/**
 * Adapter that takes care of mapping Fragments to view pager positions
 *
 */
public final class MainPagerAdapter extends MobilePagerAdapter {

    public final BaseMainActivity activity;

    public MainPagerAdapter(MainActivity activity, FragmentManager fm, TabFragmentFactory<BaseTabFragment> factory) {
        super(fm, factory);
        this.activity = activity;
    }

    /**
     * Hands a pending deep link over to the fragment created for its tab.
     */
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment = super.createFragment(position);
        if (fragment != null) {
            // A pending request goes only to the fragment for its own tab index, as a string
            // argument under deeplink_handler_bundle_key, and is then cleared so it is used once.
            // The new bundle replaces any arguments the fragment already had.
            if (activity.pendingDeepLink != null && activity.pendingDeepLink.tabIndex == position) {
                Bundle arg = new Bundle();
                arg.putString("deeplink_handler_bundle_key", activity.pendingDeepLink.path);
                fragment.setArguments(arg);
                activity.pendingDeepLink = null;
            }
        }
        return fragment;
    }
}
