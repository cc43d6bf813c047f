/*
 * Supplies the subscribe step of a Single that asks Play services whether the device's location
 * settings can serve a single-update location request. It marks the checker's request as active,
 * then hands the result to a ListenerAdapter on success or to a SettingsFailureListener on
 * failure. Both of these report to the same subscriber.
 */
package com.symerex.client.connect.core.location;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;

import app.callbacks.ListenerAdapter;
import rx.SingleSubscriber;
import rx.Single;

/***
 * An Action for checking the LocationRequest settings
 */
public final class SettingsCheckAction implements Single.OnSubscribe {

    public final LocationChecker checker;

    public SettingsCheckAction(final LocationChecker checker) {
        this.checker = checker;
    }

    /**
     * Expects a SingleSubscriber; any other object fails the cast with ClassCastException.
     */
    @Override
    public void call(final Object object) {
        final SingleSubscriber subscriber = (SingleSubscriber) object;

        // Set before the asynchronous check starts; in the failure path the resolution broadcast
        // receiver clears it again.
        checker.requestActive = true;
        // one hour interval, balanced power accuracy (102)
        final LocationRequest locationRequest = new LocationRequest.Builder(3600000L)
                .setMaxUpdates(1)
                .setPriority(102).build();
        final LocationSettingsRequest builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
                .setAlwaysShow(true)
                .build();

        // The settings client is built from checker.context, so the checker's context must be set
        // before the Single is subscribed.
        final SettingsClient settingsClient = LocationServices.getSettingsClient(checker.context);
        settingsClient.checkLocationSettings(builder)
                .addOnSuccessListener(new ListenerAdapter(subscriber, 9))
                .addOnFailureListener(new SettingsFailureListener(this, subscriber));
    }
}
