/*
 * setupTabs first lets TabLayout build one tab per pager page from the adapter's titles. It then
 * replaces each tab's view with one inflated from the given layout and styled by TabItemStyler
 * from the factory's matching TabInfo. The styler's dictionary and profile manager come from the
 * app's dependency component.
 */
package com.symerex.client.connect.mobile.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.mobile.ui.TabFragmentFactory;
import com.symerex.client.connect.mobile.ui.TabItemStyler;

import app.di.DependencyComponent;

/**
 * Helpers for the tabbed mobile screens.
 */
public final class TabsUtils {

    private TabsUtils() {
    }

    /**
     * Phones stay in portrait; tablets follow the sensor.
     */
    public static void setScreenOrientation(Activity activity) {
        activity.setRequestedOrientation(AppManager.isTablet()
                ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Ties the tab strip to the pager (whose adapter must be set) and gives each tab a custom view
     * inflated from layoutId, styled from the factory's tab at the same index.
     */
    public static void setupTabs(int layoutId, ViewPager viewPager, TabLayout tabLayout, TabFragmentFactory<?> factory) {
        // Without both views there is nothing to tie together, so the call does nothing.
        if (viewPager == null || tabLayout == null) {
            return;
        }
        // This must come before the custom views are set, because it rebuilds the tabs from the
        // adapter and would drop any views set earlier.
        tabLayout.setupWithViewPager(viewPager);
        DependencyComponent component = (DependencyComponent) AppManager.dependencies;
        TabItemStyler styler = new TabItemStyler(component.getStringProvider(), component.getProfileManager());
        LayoutInflater inflater = LayoutInflater.from(tabLayout.getContext());
        // Stops at the shorter of the two lists. For example, 4 tabs and 3 factory entries style
        // tabs 0 to 2 and leave the last tab with its default view.
        for (int i = 0; i < tabLayout.getTabCount() && i < factory.tabs.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View view = inflater.inflate(layoutId, tabLayout, false);
            styler.styleTab(factory.tabs.get(i), view, tabLayout);
            tab.setCustomView(view);
        }
    }
}
