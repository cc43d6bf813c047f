/*
 * An Action whose effect is chosen by the id given at construction. Id 0 forces a log upload, 1
 * refreshes the token and profile, 2 does nothing, and any other id logs a debug line.
 */
package com.symerex.client.connect.core.log;

import com.symerex.client.connect.core.login.ProfileManager;

import functions.Action;

public final class RefreshAction implements Action {

    public final int actionId;

    public RefreshAction(int id) {
        actionId = id;
    }

    @Override
    public final void call() {
        switch (actionId) {

            case 0:
                RemoteLogger.forceUpload();
                break;
            case 1:
                ((app.di.DependencyComponent) com.symerex.client.connect.core.AppManager.dependencies).getProfileManager().refreshTokenAndProfile(null);
                break;
            case 2:
                break;
            default:
                EventLogger.getInstance().logDebug("RecordingsRefreshPolicyHandler", "Refresh completed.");
                break;
        }
    }
}
