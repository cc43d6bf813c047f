/*
 * Maps a Location from the chain to the next Single, using a type tag fixed at construction. Type
 * 0 handles the last known location in startLocationCheck. Any other type wraps the location in
 * SwitchedAction for the detection path of evaluateLocation.
 */
package com.symerex.client.connect.core.location;

import static com.symerex.client.connect.core.location.LocationChecker.TAG;

import android.location.Location;

import rx.functions.Func1;

import com.symerex.client.connect.core.datasources.SwitchedAction;
import com.symerex.client.connect.core.log.EventLogger;

/**
 * Map Location Result
 *
 */
public final class LocationResultMapper implements Func1 {
    public final int type;
    public final LocationChecker locationChecker;

    public LocationResultMapper(final LocationChecker locationChecker, final int type) {
        this.type = type;
        this.locationChecker = locationChecker;
    }

    @Override
    public final Object call(Object o) {
        switch (type) {
            case 0: {
                Location location = (Location) o;
                // Needs checker.callback to be set, as checkLocation does. A null location with
                // retry allowed goes to the settings check. A null location without retry falls
                // through to evaluateLocation, which reports NO_LOCATION_AVAILABLE.
                if (location == null) {
                    if (locationChecker.callback.shouldRetry()) {
                        EventLogger.getInstance().logDebug(TAG, "No Last known location provided by LocationManager!");
                        return locationChecker.checkLocationSettings();
                    }
                }
                EventLogger.getInstance().logDebug(TAG, "Got Last known location from LocationManager");
                return locationChecker.evaluateLocation(location);
            }
            default: {
                Location location = (Location) o;
                return rx.Single.create(new SwitchedAction(1, locationChecker, location));
            }
        }
    }
}
