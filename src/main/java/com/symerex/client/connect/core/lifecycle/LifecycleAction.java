/*
 * Runs one small app-lifecycle step chosen by the integer id given at construction, so a single
 * Action class can stand for several callbacks. Id 0 does nothing, 1 logs a debug message for
 * location updates, 2 refreshes the profile token and 3 records EULA acceptance in preferences.
 */
package com.symerex.client.connect.core.lifecycle;

import com.symerex.client.connect.core.location.LocationDetectionManager;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.util.PreferencesManager;
import com.symerex.client.connect.tv.playback.PlaybackController;

import functions.Action;

public final class LifecycleAction implements Action {
    public final int actionId;

    /**
     * The id is fixed for the object's life, so repeated calls take the same branch.
     */
    public LifecycleAction(int id) {
        actionId = id;
    }

    // runs the action selected by the id given at construction
    @Override
    public final void call() {
        switch (actionId) {
            case 0:
                return;
            case 1:
                LocationDetectionManager instance = LocationDetectionManager.INSTANCE;
                EventLogger.getInstance().logDebug("LocationDetectionManager", "Successfully updated dma on location update");
                return;
            case 2:
                ProfileManager.refreshToken();
                return;
            case 3:
                PreferencesManager.getInstance().setEulaAccepted();
                return;
            case 4:
                int i2 = PlaybackController.DEFAULT_FLAG;
                return;
            default:
                int i3 = PlaybackController.DEFAULT_FLAG;
                return;
        }
    }
}
