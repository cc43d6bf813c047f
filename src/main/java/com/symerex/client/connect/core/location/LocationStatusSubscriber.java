/*
 * Turns the single result of a location check into one outcome on the shared LocationChecker. The
 * checker's callback is told success or failure, or a permission overlay is shown when location
 * services are off in detection mode, or the checker shows a blocking error. Every branch,
 * including the error path, ends by unsubscribing this subscriber.
 */
package com.symerex.client.connect.core.location;

import android.app.Activity;

import alert.AlertBase;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.ui.PermissionInfoDialog;

import rx.SingleSubscriber;

/***
 * The Observer is notified by events to handle callback
 */
public final class LocationStatusSubscriber extends SingleSubscriber {

    public final LocationChecker checker;

    public LocationStatusSubscriber(final LocationChecker locationChecker) {
        this.checker = locationChecker;
    }

    /***
     * Reports the error to the checker's callback as a failure.
     */
    @Override
    public void onError(final Throwable throwable) {
        EventLogger.getInstance().logError("LocationChecker", "Location Status Subscriber received error: {}", throwable);
        if (checker.callback != null) {
            checker.callback.onFailure(true);
        }
        unsubscribe();
    }

    /***
     * This handles location validation callback
     */
    @Override
    public void onSuccess(final Object object) {
        // The cast assumes the Single emits a LOCATION_PERMISSION_STATUS; any other value type
        // throws ClassCastException here.
        final LocationChecker.LOCATION_PERMISSION_STATUS status = (LocationChecker.LOCATION_PERMISSION_STATUS) object;

        EventLogger.getInstance().logDebug("LocationChecker", "LocationStatusSubscriber onCallback: {}", status.name());
        final Activity activity = checker.activityRef.get();
        // PERMITTED counts as success in any mode, but QUERY_SUCCESS only in LOCATION_DETECTION
        // mode; in another mode QUERY_SUCCESS falls through to the later branches.
        if (LocationChecker.LOCATION_PERMISSION_STATUS.PERMITTED == status ||
                (LocationChecker.LOCATION_MODE.LOCATION_DETECTION == checker.mode &&
                        status == LocationChecker.LOCATION_PERMISSION_STATUS.QUERY_SUCCESS)) {

            if (checker.callback != null) {
                checker.callback.onSuccess();
            }
            unsubscribe();
        } else if (activity == null && checker.callback != null) {
            checker.callback.onFailure(true);
            unsubscribe();
        } else if (LocationChecker.LOCATION_MODE.LOCATION_DETECTION == checker.mode
                && LocationChecker.LOCATION_PERMISSION_STATUS.LOCATION_SERVICES_NOT_ENABLED == status) {
            EventLogger.getInstance().logDebug("LocationChecker", "LOCATION_SERVICES_NOT_ENABLED! Showing Permission Overlay");

            // The button starts the check again, which asks the system to turn location services on.
            final AlertBase.ButtonListener listener = which -> checker.startLocationCheck();

            // A destroyed or collected activity cannot host the overlay, so the app's current
            // activity is used in its place.
            final Activity activeActivity = (activity == null || activity.isDestroyed())
                    ? AppManager.getCurrentActivity() : activity;
            // The dialog is kept in checker.progressDialog, replacing whatever that field held
            // before.
            checker.progressDialog = new PermissionInfoDialog(activeActivity,
                    1,
                    listener);
            checker.progressDialog.showOverlay(activeActivity);

            unsubscribe();
        } else {
            EventLogger.getInstance().logDebug("LocationChecker", "Show Blocking Alert");
            checker.showLocationError(status);
            unsubscribe();
        }
    }
}
