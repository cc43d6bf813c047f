/*
 * Refreshes the splash on the HomeFragment given at construction for every broadcast received; the
 * intent's action and extras are never read.
 */
package com.symerex.client.connect.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class SplashStartupReceiver extends BroadcastReceiver {
    public final HomeFragment splashFragment;

    public SplashStartupReceiver(HomeFragment fragment) {
        splashFragment = fragment;
    }

    @Override
    public final void onReceive(Context c, Intent i) {
        splashFragment.refreshSplash();
    }
}
