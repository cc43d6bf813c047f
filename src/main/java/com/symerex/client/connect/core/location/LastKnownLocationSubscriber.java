/*
 * Emits the LocationManager's cached last known location for the checker's provider, without
 * asking for a fresh fix.
 */
package com.symerex.client.connect.core.location;

import android.location.Location;

import rx.SingleSubscriber;

public final class LastKnownLocationSubscriber implements rx.Single.OnSubscribe {
    public final LocationChecker locationChecker;

    public LastKnownLocationSubscriber(final LocationChecker locationChecker) {
        this.locationChecker = locationChecker;
    }

    @Override
    public final void call(Object o) {
        SingleSubscriber subscriber = (SingleSubscriber) o;
        // Relies on checkLocation having set locationManager and provider first. The result is
        // null when no fix is cached, and LocationResultMapper handles that case.
        Location location = locationChecker.locationManager.getLastKnownLocation(locationChecker.provider);

        // Emission is skipped once the subscriber has gone away, for example after a newer check
        // unsubscribed the chain.
        if (!subscriber.isUnsubscribed()) {
            subscriber.onSuccess(location);
        }
    }
}
