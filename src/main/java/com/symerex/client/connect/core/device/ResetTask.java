/*
 * Runs a small action chosen by an int mode. Mode 0 clears DeviceManager's stored register
 * response, and mode 1 clears LocationDetectionManager's detection-running flag. Mode 2 logs a
 * stopAllSessions debug line, and every other mode does nothing.
 */
package com.symerex.client.connect.core.device;

import functions.Action;

import com.symerex.client.connect.core.location.LocationDetectionManager;
import com.symerex.client.connect.core.log.EventLogger;

/**
 * Small actions selected by mode; modes 3 and 5 do nothing.
 */
public final class ResetTask implements Action {

    public final int mode;

    public ResetTask( final int mode ) {
        this.mode = mode;
    }

    @Override
    public final void call() {
        // Modes 3, 5 and the default share the same empty behavior; only 0, 1 and 2 have effects.
        switch (mode) {
            case 0:
                resetDeviceData();
                break;
            case 1:
                stopDetection();
                break;
            case 2:
                logStopAllSessions();
                break;
            case 3:
                break;
            case 5:
                break;
            default:
                break;
        }
    }

    private void resetDeviceData() {
        DeviceManager.registerResponse = null;
    }

    private void logStopAllSessions() {
        EventLogger.getInstance().logDebug("MediaSessionFactory", "stopAllSessions");
    }

    private void stopDetection() {
        LocationDetectionManager.detectionRunning = false;
    }
}
