/*
 * Handles two kinds of LiveData updates that surface problems on the manage-recordings screen.
 * Kind 0 receives load errors and raises a network error alert whose retry and cancel go through
 * LoadErrorDialogListener. Kind 1 receives a flag and shows a long toast announcing a subscription
 * upgrade when the flag is true.
 */
package com.symerex.client.connect.tv.settings.recording;

import app.error.NetworkErrorAlert;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.recording.ManageRecordingsViewModel;
import com.symerex.client.connect.core.ui.ToastHelper;

public final class LoadErrorObserver implements androidx.lifecycle.Observer {
    public final int kind;
    public final ManageRecordingsFragment2 fragment;

    public LoadErrorObserver(ManageRecordingsFragment2 fragment2, int kind) {
        this.kind = kind;
        this.fragment = fragment2;
    }

    @Override
    public final void onChanged(Object value) {
        ManageRecordingsFragment2 manageRecordingsFragment2 = this.fragment;
        // The fragment registers kind 0 on errorState and kind 1 on showUpgradeToast.
        switch (this.kind) {
            case 0:
                ManageRecordingsViewModel.LoadError loadError = (ManageRecordingsViewModel.LoadError) value;
                manageRecordingsFragment2.getClass();
                // A null error means there is nothing to report, so no alert is built.
                if (loadError != null) {
                    // The builder gets a description that starts with a fixed prefix and ends with
                    // the error's message.
                    NetworkErrorAlert.ErrorAlertBuilder errorAlertBuilder = new NetworkErrorAlert.ErrorAlertBuilder("Manage recordings: load all recordings error: " + loadError.message);
                    // Retry runs the error's own retry action, and cancel pops the screen.
                    errorAlertBuilder.setListener(new LoadErrorDialogListener(manageRecordingsFragment2, loadError.retryAction));
                    errorAlertBuilder.checkNetwork(manageRecordingsFragment2.getContext());
                    errorAlertBuilder.show();
                    return;
                }
                return;
            default:
                Boolean bool = (Boolean) value;
                manageRecordingsFragment2.getClass();
                // Unboxing requires a non-null value. A value of false shows nothing.
                if (bool.booleanValue()) {
                    ToastHelper.show(manageRecordingsFragment2.requireContext(), manageRecordingsFragment2.stringResolver.get(R.string.new_ndvr_subscription_upgrade_detected), ToastHelper.Duration.LONG);
                    return;
                }
                return;
        }
    }
}
