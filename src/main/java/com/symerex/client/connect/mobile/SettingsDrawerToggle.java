package com.symerex.client.connect.mobile;

import android.app.Activity;

import androidx.drawerlayout.widget.DrawerLayout;

import utils.ScreenTracker;

public final class SettingsDrawerToggle extends androidx.appcompat.app.a_2 {

    public final BaseActivity activity;

    public SettingsDrawerToggle(BaseActivity activity, Activity activity1, DrawerLayout drawerLayout) {
        super(activity1, drawerLayout);
        this.activity = activity;
    }

    @Override
    public void a() {
        ScreenTracker.trackScreen("Settings");
        activity.logScreenView("Settings");
        e(1.0F);
        if (e) {
            a.e(g);
        }
    }

    @Override
    public void d() {
        activity.screenTracker.endScreen();
        e(0.0F);
        if (e) {
            a.e(f);
        }
    }

}
