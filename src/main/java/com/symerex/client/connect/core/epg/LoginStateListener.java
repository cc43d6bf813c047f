/*
 * Keeps the EPG data in step with the logged-in account. It remembers the admin profile and login
 * status from the previous callback. On login it compares account ids and, on a change, clears the
 * channels and restarts the loader. On a real logged-in to logged-out transition it pauses loading
 * and resets the EPG database. Both callbacks update the remembered state at the end.
 */
package com.symerex.client.connect.core.epg;

import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.LoginListener;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.rest.data.Profile;

import java.util.Collections;

/**
 * Listener for login state changes: resets the EPG data on logout and reloads channels when the account changes.
 */

public final class LoginStateListener implements LoginListener {
    public final EpgDataLoader epgManager;
    public final LoginController loginController;
    public Profile lastProfile;
    public LoginStatus lastStatus;

    public LoginStateListener(EpgDataLoader epgManager, LoginController loginController) {
        this.epgManager = epgManager;
        this.loginController = loginController;
    }

    @Override
    public final void onLoggedIn() {
        // On the first login after creation there is nothing to compare against, so it only logs.
        if (lastProfile == null) {
            EventLogger.getInstance().logDebug("b0", "user first time logged in");
        } else {
            Profile adminProfile = epgManager.profileManager.getAdminProfile();
            // A missing admin profile is treated as an account change, as is a different
            // account_id.
            if (adminProfile == null || lastProfile == null || !lastProfile.account_id.equals(adminProfile.account_id)) {
                EventLogger.getInstance().logDebug("b0", "user changed login account");
                epgManager.setChannels(Collections.emptyList());
                // subscribe() with no callbacks starts the reload; its results and errors are not
                // handled here.
                epgManager.initEpgDataLoader().subscribe();
            }
        }
        // Taken after any reload, so the next login compares against the current account.
        lastProfile = epgManager.profileManager.getAdminProfile();
        lastStatus = loginController.getLoginStatus();
    }

    @Override
    public final void onLoggedOut() {
        // Requires the previous status to be LoggedIn, so a repeated logout callback does not
        // reset the database again.
        if (lastStatus == LoginStatus.LoggedIn && loginController.getLoginStatus() == LoginStatus.LoggedOut) {
            EventLogger.getInstance().logDebug("b0", "user logged out: reset EPG DB");
            epgManager.pauseLoading();
            epgManager.database.reset();
        }
        lastStatus = loginController.getLoginStatus();
    }

}
