/*
 * Tracks the settings drawer as a screen of its own: opening the drawer starts tracking and logs a
 * Settings screen view, and closing it ends the activity's current tracked screen. The base toggle
 * gets 0 for both of its accessibility string ids.
 */
package com.symerex.client.connect.mobile;

import android.view.View;

import android.app.Activity;

import androidx.drawerlayout.widget.DrawerLayout;

import utils.ScreenTracker;

public final class SettingsDrawerToggle extends androidx.appcompat.app.ActionBarDrawerToggle {

    public final BaseActivity activity;

    public SettingsDrawerToggle(BaseActivity activity, Activity activity1, DrawerLayout drawerLayout) {
        super(activity1, drawerLayout, 0, 0);
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        ScreenTracker.trackScreen("Settings");
        activity.logScreenView("Settings");
        super.onDrawerOpened(drawerView);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        activity.screenTracker.endScreen();
        super.onDrawerClosed(drawerView);
    }

}
