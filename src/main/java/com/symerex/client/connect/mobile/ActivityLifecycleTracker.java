/*
 * Reacts to any activity in the app starting. It clears the main activity's pause markers when a
 * different activity comes forward. It also sets the EPG manager's state from the main activity's
 * current screen and from which activity started. The EPG becomes Active only when the main
 * activity itself starts while the live container fragment is its current screen.
 */
package com.symerex.client.connect.mobile;

import android.app.Activity;

import com.symerex.client.connect.core.epg.EpgDmaManager;
import com.symerex.client.connect.core.util.ActivityLifecycleAdapter;

import app.details2.DetailsBaseActivity;

public final class ActivityLifecycleTracker extends ActivityLifecycleAdapter {

    public final MainActivity mainActivity;

    public ActivityLifecycleTracker(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Update lifecycle state
        if (activity != mainActivity) {
            mainActivity.pausedAt = 0L;
            mainActivity.pausedMarker = 0;
        }

        int sessionCount = MainActivity.sessionCount;
        final EpgDmaManager epgDmaManager = mainActivity.epgDmaManager;

        // Example: a details activity opened over the live screen puts the EPG into BackStack; any
        // other activity, or any other current screen, makes it Inactive.
        if ("com.symerex.client.connect.mobile.epg.LiveContainerFragment".equals(mainActivity.currentScreenName)) {
            if (activity == mainActivity) {
                epgDmaManager.setState(EpgDmaManager.EpgState.Active);
            } else if (activity instanceof DetailsBaseActivity) {
                epgDmaManager.setState(EpgDmaManager.EpgState.BackStack);
            } else {
                epgDmaManager.setState(EpgDmaManager.EpgState.Inactive);
            }
        } else {
            epgDmaManager.setState(EpgDmaManager.EpgState.Inactive);
        }

    }

}
