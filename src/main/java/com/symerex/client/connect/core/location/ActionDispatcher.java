/*
 * Implements Action by branching on the id fixed at construction. Id 0 sets
 * LocationDetectionManager.detectionRunning to true, id 1 calls
 * InitializeRecordingManager.logRecordingsRefreshed, and id 2 writes a fixed debug message. Any
 * other id does nothing.
 */
package com.symerex.client.connect.core.location;

import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.login.tasks.InitializeRecordingManager;

import functions.Action;

/***
 * Runs one of several small callbacks, selected by id.
 */
public final class ActionDispatcher implements Action {

    public final int actionId;

    public ActionDispatcher(final int actionId) {
        this.actionId = actionId;
    }

    @Override
    public void call() {
        switch(actionId) {
            case 0:
                LocationDetectionManager.detectionRunning = true;
                break;
            case 1:
                InitializeRecordingManager.logRecordingsRefreshed();
                break;
            case 2:
                EventLogger.getInstance().logDebug("q", "Updated playback session model with catchup recording.");
                break;
            default:
                break;
        }
    }
}
