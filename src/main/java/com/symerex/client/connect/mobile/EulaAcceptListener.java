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
import rx.internal.operators.w1_2;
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
            prof.eula_accepted = String.valueOf(true);
            rx.Single update = mgr.updateProfile(prof)
               .i(AndroidSchedulers.mainThread())
               .c(new SwitchedCallback(7));
            LifecycleAction lifecycleAction = new LifecycleAction(3);
            w1_2 operator = new w1_2<>(update, lifecycleAction);
            new rx.Single<>(operator).n(Actions.a, Actions.a());
        } else {
            PreferencesManager.getInstance().setEulaAccepted();
        }
        activity.logScreenView();
    }

}
