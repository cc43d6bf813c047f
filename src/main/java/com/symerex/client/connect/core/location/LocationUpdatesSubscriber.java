/*
 * Starts live location updates from the checker's provider and delivers the result to a single
 * subscriber through a LocationUpdateListener. A 25-second timer ends the wait. The listener,
 * manager and expiry subscription are stored on the checker, so its cancelLocationUpdates stops
 * both the updates and the timer. When no LocationManager can be obtained, a null location is
 * emitted at once.
 */
package com.symerex.client.connect.core.location;

import static com.symerex.client.connect.core.location.LocationChecker.TAG;

import android.content.Context;
import android.location.LocationManager;

import rx.functions.Action1;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;

import com.symerex.client.connect.core.log.EventLogger;

import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

public final class LocationUpdatesSubscriber implements rx.Single.OnSubscribe {

    public final LocationChecker locationChecker;

    public LocationUpdatesSubscriber(final LocationChecker locationChecker) {
        this.locationChecker = locationChecker;
    }

    @Override
    public final void call(Object o) {
        SingleSubscriber subscriber = (SingleSubscriber) o;
        if (locationChecker.locationManager == null) {
            locationChecker.locationManager =(LocationManager) locationChecker.context.getSystemService(Context.LOCATION_SERVICE);
        }

        // The listener keeps the subscriber, so the listener or ExpiryAction can emit the result
        // later.
        locationChecker.locationListener = new LocationUpdateListener(locationChecker, subscriber);
        final LocationManager mgr = locationChecker.locationManager;

        if (mgr != null) {
            // Updates are requested at most every 1000 ms with no minimum distance, so any new fix
            // qualifies.
            mgr.requestLocationUpdates(locationChecker.provider, 1000L, 0.0F, locationChecker.locationListener);
            EventLogger.getInstance().logDebug(TAG, "Location Refresh Expiry Subscription set for 25 seconds!");
            // A timer left from an earlier start is cancelled first, so only one expiry is pending
            // at a time.
            if (locationChecker.expirySubscription != null) {
                locationChecker.expirySubscription.unsubscribe();
            }
            // Expiry timer for the location refresh
            locationChecker.expirySubscription = rx.Observable.timer(25L, TimeUnit.SECONDS).doOnNext(new ExpiryAction(locationChecker)).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe();
        } else {
            // getSystemService returned null: emit null, the same outcome as an expiry, unless the
            // subscriber is gone.
            EventLogger.getInstance().logDebug(TAG, "requestLocationUpdates. LM is null!");
            if (!subscriber.isUnsubscribed()) {
                subscriber.onSuccess(null);
            }
        }
    }

    /** Ends the wait when no update came in time: updates stop and a null location is reported, as with no LocationManager. */
    public static final class ExpiryAction implements Action1<Long> {
        public final LocationChecker locationChecker;

        public ExpiryAction(final LocationChecker locationChecker) {
            this.locationChecker = locationChecker;
        }

        @Override
        public void call(final Long tick) {
            EventLogger.getInstance().logDebug(TAG, "Location Refresh expired without an update");
            // The listener is read before cancelling, keeping the subscriber of this attempt
            // reachable.
            final LocationUpdateListener listener = locationChecker.locationListener;
            locationChecker.cancelLocationUpdates();
            // Skipped when that subscriber was already unsubscribed, for example by a newer check.
            if (listener != null && !listener.subscriber.isUnsubscribed()) {
                listener.subscriber.onSuccess(null);
            }
        }
    }
}
