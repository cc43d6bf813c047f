/*
 * Forwards the first location fix reported by the system to the given subscriber, after asking the
 * checker to cancel further updates. Fixes that arrive once the subscriber has unsubscribed are
 * ignored, and the provider and status callbacks do nothing.
 */
package com.symerex.client.connect.core.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.symerex.client.connect.core.log.EventLogger;

import rx.SingleSubscriber;

/***
 * The Listener for handling location update.
 */
public final class LocationUpdateListener implements LocationListener {

    public final LocationChecker checker;
    public final SingleSubscriber subscriber;

    public LocationUpdateListener(final LocationChecker locationChecker,
                           final SingleSubscriber responseSubscriber) {
        this.checker = locationChecker;
        this.subscriber = responseSubscriber;
    }

    @Override
    public void onLocationChanged(final Location location) {
        EventLogger.getInstance().logDebug("LocationChecker", "onLocationChanged called");
        // The isUnsubscribed check keeps fixes that arrive after the subscriber is finished from
        // reaching it.
        if (!subscriber.isUnsubscribed()) {
            // Updates are cancelled before delivery, so no more fixes are requested once one has
            // been received.
            checker.cancelLocationUpdates();
            subscriber.onSuccess(location);
        }
    }

    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
        // No-op
    }

    @Override
    public void onProviderEnabled(final String provider) {
        // No-op
    }

    @Override
    public void onProviderDisabled(final String provider) {
        // No-op
    }
}
