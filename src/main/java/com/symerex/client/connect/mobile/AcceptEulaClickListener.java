/*
 * Handles the accept button on the EULA screen. With an active profile, it marks the profile as
 * accepted and sends the update. Once that request ends, it records acceptance locally and closes
 * the activity. Without a profile, it records acceptance and closes the activity at once.
 */
package com.symerex.client.connect.mobile;

import android.view.View;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.util.PreferencesManager;
import com.symerex.client.rest.data.Profile;

import app.di.DependencyComponent;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;

public final class AcceptEulaClickListener implements View.OnClickListener {

    public final EulaActivity activity;

    public AcceptEulaClickListener(EulaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ProfileManager profileManager = ((DependencyComponent) AppManager.dependencies).getProfileManager();
        Profile p = profileManager.getActiveProfile();
        if (p != null) {
            p.eula_accepted = "true";
            // doOnError only logs. The error still reaches the empty error action passed to
            // subscribe, which keeps RxJava from treating it as unhandled.
            rx.Single update = profileManager.updateProfile(p).observeOn(AndroidSchedulers.mainThread()).doOnError(new AcceptEulaErrorHandler());
            update.doAfterTerminate(new AcceptEulaSuccessAction(this)).subscribe(Actions.empty(), Actions.empty());
        } else {
            PreferencesManager.getInstance().setEulaAccepted();
            activity.finish();
        }
    }
}
