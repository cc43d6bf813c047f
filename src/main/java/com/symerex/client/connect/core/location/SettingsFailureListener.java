/*
 * Handles a failed location settings check, either by starting the system resolution dialog or by
 * reporting false at once. When the failure is resolvable, it launches the resolution from the
 * app's current activity and registers a local broadcast receiver for the status update action.
 * The receiver turns the broadcast status code into true for RESULT_OK and false otherwise, clears
 * the checker's requestActive flag and unregisters itself. The result always reaches the
 * subscriber through onSuccess with a boolean, not through onError.
 */
package com.symerex.client.connect.core.location;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ResolvableApiException;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.EventLogger;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import rx.SingleSubscriber;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * The listener fired when the location settings check fails. Determine how to resolve any error.
 */
public final class SettingsFailureListener implements OnFailureListener {

    public final SettingsCheckAction settingsAction;
    public final SingleSubscriber subscriber;

    public SettingsFailureListener(final SettingsCheckAction settingsCheckAction, final SingleSubscriber subscriber) {
        this.settingsAction = settingsCheckAction;
        this.subscriber = subscriber;
    }

    @Override
    public void onFailure(@NonNull final Exception exception) {
        EventLogger.getInstance().logDebug("LocationChecker", "Location settings are not satisfied. Show the user a dialog " +
                "to change location settings ");
        if (exception instanceof ResolvableApiException) {
            // Location settings are not satisfied, but this can be fixed by showing the
            // user a dialog.
            try {
                // Show the dialog by calling startResolutionForResult(), and receive the
                // result through a local broadcast.
                final ResolvableApiException resolvable = (ResolvableApiException) exception;
                final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(final Context context, final Intent localIntent) {
                        EventLogger.getInstance().logDebug("LocationChecker", "Received Location Settings Updated Status Code.");
                        settingsAction.checker.requestActive = false;
                        // A missing intent or a missing extra both give 0, which differs from
                        // RESULT_OK (-1), so the settings then count as not satisfied.
                        final int statusCode =
                                localIntent != null ? localIntent.getIntExtra("com.symerex.mobiconnect.LOCATION_SETTINGS_STATUS_UPDATE", 0) : 0;
                        subscriber.onSuccess(statusCode == Activity.RESULT_OK);

                        // Unregistering inside onReceive makes the receiver one-shot, so a later
                        // broadcast cannot report to this subscriber a second time.
                        LocalBroadcastManager.getInstance(settingsAction.checker.context).unregisterReceiver(this);
                    }
                };
                // The resolution runs on AppManager.getCurrentActivity(), so its result goes to
                // whichever activity is current when this listener fires.
                resolvable.startResolutionForResult(AppManager.getCurrentActivity(),
                        30586);

                LocalBroadcastManager.getInstance(settingsAction.checker.context).registerReceiver(
                        statusReceiver,
                        new IntentFilter("com.symerex.mobiconnect.LOCATION_SETTINGS_STATUS_UPDATE"));
            } catch (final IntentSender.SendIntentException sendException) {
                EventLogger.getInstance().logDebug("LocationChecker", "PendingIntent unable to execute request.");
                // The receiver is registered only after startResolutionForResult returns, so on
                // this exception none exists and the subscriber is told false directly.
                subscriber.onSuccess(false);
            }
        } else {
            EventLogger.getInstance().logDebug("LocationChecker", "Location settings are inadequate, and cannot be fixed here. " +
                    "Dialog not created.");
            // Failures that carry no resolution report false without showing any dialog.
            subscriber.onSuccess(false);
        }
    }
}
