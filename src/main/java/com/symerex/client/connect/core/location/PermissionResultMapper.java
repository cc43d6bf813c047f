/*
 * Continues the chain after the location settings check (type 0) and after a lookup (any other
 * type), selected by a type tag set at construction. Type 0 turns the settings Boolean into either
 * a fresh location attempt through ObservableMapper or LOCATION_SERVICES_NOT_ENABLED. Other types
 * hand a LocationInfo to PermissionCheckAction.
 */
package com.symerex.client.connect.core.location;

import static com.symerex.client.connect.core.location.LocationChecker.TAG;

import rx.functions.Func1;
import app.geo.LocationInfo;

import com.symerex.client.connect.core.datasources.ObservableMapper;
import com.symerex.client.connect.core.location.LocationChecker.LOCATION_PERMISSION_STATUS;
import com.symerex.client.connect.core.log.EventLogger;

/**
 * Maps the location settings result and location info to a permission status.
 *
 */
public final class PermissionResultMapper implements Func1 {
    public final int type;
    public final LocationChecker locationChecker;

    public PermissionResultMapper(final LocationChecker locationChecker, final int type) {
        this.type = type;
        this.locationChecker = locationChecker;
    }

    @Override
    public final Object call(Object o) {
        switch (type) {
            case 0: {
                Boolean p_1 = (Boolean) o;
                // The settings answer ends the active request in both outcomes.
                locationChecker.requestActive = false;
                if (p_1) {
                    // createLocationSource consumes useCurrentLocation if it is set, so this
                    // second attempt may start from null rather than from the cached fix.
                    return locationChecker.createLocationSource().flatMap((rx.functions.Func1) new ObservableMapper(locationChecker, 8));
                } else {
                    EventLogger.getInstance().logDebug(TAG, "Location Service not Available or not Allowed!");
                    return rx.internal.util.ScalarSynchronousSingle.create(LOCATION_PERMISSION_STATUS.LOCATION_SERVICES_NOT_ENABLED);
                }
            }
            default: {
                LocationInfo p_1 = (LocationInfo) o;
                return rx.Single.create(new PermissionCheckAction(locationChecker, p_1));
            }
        }
    }
}
