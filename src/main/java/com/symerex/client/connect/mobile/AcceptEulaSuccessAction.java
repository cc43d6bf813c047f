/*
 * Records EULA acceptance in preferences and closes the listener's activity. It is registered with
 * doAfterTerminate, so it runs whether the profile update succeeded or failed.
 */
package com.symerex.client.connect.mobile;

import com.symerex.client.connect.core.util.PreferencesManager;

import functions.Action;

public final class AcceptEulaSuccessAction implements Action {

    public final AcceptEulaClickListener clickListener;

    public AcceptEulaSuccessAction(AcceptEulaClickListener listener) {
        clickListener = listener;
    }

    @Override
    public final void call() {
        PreferencesManager.getInstance().setEulaAccepted();
        clickListener.activity.finish();
    }
}
