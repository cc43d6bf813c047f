/*
 * Turns an error, a LocationInfo or a Location into the next Single of the location chain,
 * selected by a type tag set at construction. Type 0 is the error fallback of startLocationCheck,
 * and type 1 maps the detection lookup result to a status. Type 2 starts the polygon test for
 * status updates, and any other type re-runs evaluateLocation.
 */
package com.symerex.client.connect.core.location;

import static com.symerex.client.connect.core.location.LocationChecker.TAG;

import android.location.Location;

import rx.functions.Func1;
import app.geo.LocationInfo;

import com.symerex.client.connect.core.log.EventLogger;

/**
 * Maps errors, location info and locations to a location permission status.
 *
 */
public final class LocationStatusMapper implements Func1 {
    public final int type;
    public final LocationChecker locationChecker;

    public LocationStatusMapper(final LocationChecker locationChecker, final int type) {
        this.type = type;
        this.locationChecker = locationChecker;
    }

    @Override
    public final Object call(Object o) {
        switch (type) {
            case 0: {
                // Error handler
                Throwable p_1 = (Throwable) o;
                EventLogger.getInstance().logDebug(TAG, "Error: No last known location provided by LocationManager!" + p_1.getMessage());
                // Any error is treated like a missing last known location, so the settings check
                // decides what happens next.
                return locationChecker.checkLocationSettings();
            }
            case 1: {
                LocationInfo p_1 = (LocationInfo) o;
                if (p_1 == null) {
                    return rx.internal.util.ScalarSynchronousSingle.create(LocationChecker.LOCATION_PERMISSION_STATUS.NO_LOCATION_AVAILABLE);
                }
                // The mock check comes first, so a mock location yields
                // MOCK_LOCATION_SERVICE_ENABLED even when the lookup succeeded, and it is not
                // stored here.
                if (p_1.mock) {
                    return rx.internal.util.ScalarSynchronousSingle.create(LocationChecker.LOCATION_PERMISSION_STATUS.MOCK_LOCATION_SERVICE_ENABLED);
                } else if (p_1.status.status == LocationChecker.LOCATION_PERMISSION_STATUS.QUERY_SUCCESS) {
                    EventLogger.getInstance().logDebug(TAG, "Got Zipcode - " + p_1.zip);
                    locationChecker.setCurrentLocation(p_1);
                }

                return rx.internal.util.ScalarSynchronousSingle.create(p_1.status.status);
            }
            case 2: {
                Location p_1 = (Location) o;
                // This branch emits a Boolean for inside or outside the areas, not a status.
                return rx.Single.create(new CountryBoundsSubscriber(locationChecker, p_1));
            }
            default:
                return locationChecker.evaluateLocation((Location) o);
        }
    }
}
