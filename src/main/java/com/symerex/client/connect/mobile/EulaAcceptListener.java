/*
 * Records EULA acceptance when the accept button is clicked. With an active profile, the flag is
 * set on the profile and sent through the profile manager; otherwise it is stored in local
 * preferences. In both cases the activity then logs a screen view.
 */
package com.symerex.client.connect.mobile;

import android.content.DialogInterface;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.CoreActivity;
import com.symerex.client.connect.core.lifecycle.LifecycleAction;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.util.PreferencesManager;
import com.symerex.client.rest.data.Profile;

import app.di.DependencyComponent;
import app.playback.SwitchedCallback;
import rx.functions.Actions;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Eula accept click listener
 */
public final class EulaAcceptListener implements DialogInterface.OnClickListener {

    public final CoreActivity activity;

    public EulaAcceptListener(CoreActivity currentActivity){
        this.activity = currentActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        final ProfileManager mgr = ((DependencyComponent) AppManager.dependencies).getProfileManager();
        Profile prof = mgr.getActiveProfile();
        if (prof != null) {
            // The flag is stored as the string "true", not as a boolean.
            prof.eula_accepted = String.valueOf(true);
            // The update result is delivered on the main thread. Errors go to SwitchedCallback,
            // LifecycleAction runs after either success or error, and the subscriber itself
            // ignores both outcomes.
            rx.Single update = mgr.updateProfile(prof)
               .observeOn(AndroidSchedulers.mainThread())
               .doOnError(new SwitchedCallback(7));
            LifecycleAction lifecycleAction = new LifecycleAction(3);
            update.doAfterTerminate(lifecycleAction).subscribe(Actions.empty(), Actions.empty());
        } else {
            PreferencesManager.getInstance().setEulaAccepted();
        }
        activity.logScreenView();
    }

}
