/*
 * Turns a location lookup result into the final permission status by matching its country code
 * against the permitted countries in client configuration. A failed lookup passes its status
 * through untouched. A successful one yields PERMITTED on the first matching code, recording "yes"
 * and storing the location. Otherwise it yields NOT_PERMITTED with "no" recorded.
 */
package com.symerex.client.connect.core.location;

import static com.symerex.client.connect.core.location.LocationChecker.TAG;

import app.geo.LocationInfo;
import rx.SingleSubscriber;

import com.google.gson.Gson;
import com.symerex.client.connect.core.CoreServices;
import com.symerex.client.connect.core.location.LocationChecker.LOCATION_PERMISSION_STATUS;
import com.symerex.client.connect.core.location.data.CountriesPermitted;
import com.symerex.client.connect.core.location.data.CountryInformation;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.util.StringUtils;

import java.lang.reflect.Type;

public final class PermissionCheckAction implements rx.Single.OnSubscribe {
    private final LocationChecker locationChecker;
    private final LocationInfo locationInfo;

    public PermissionCheckAction(final LocationChecker locationChecker, LocationInfo locationInfo) {
        this.locationChecker = locationChecker;
        this.locationInfo = locationInfo;
    }
    @Override
    public final void call(Object o) {
        SingleSubscriber subscriber = (SingleSubscriber) o;
        LOCATION_PERMISSION_STATUS locationPermissionStatus;
        // Error statuses such as NO_ADDRESS_FOUND skip the country check and record nothing.
        if (locationInfo.status.status != LOCATION_PERMISSION_STATUS.QUERY_SUCCESS) {
            locationPermissionStatus = locationInfo.status.status;
            subscriber.onSuccess(locationPermissionStatus);
            return;
        }
        // The "locations_permitted" value is parsed as JSON into CountriesPermitted. If the value
        // is null, Gson returns null and the check ends as NOT_PERMITTED.
        String permittedCountriesStr = CoreServices.getClientConfig().getString("locations_permitted");
        Type type = new CountriesPermittedTypeToken().getType();
        Gson gson = new Gson();
        CountriesPermitted countryInfo = gson.fromJson(permittedCountriesStr, type);
        boolean permitted = false;
        if (countryInfo != null && StringUtils.isNotEmpty(countryInfo.countriesPermitted)) {
            for (CountryInformation country : countryInfo.countriesPermitted) {
                EventLogger.getInstance().logDebug(TAG, "Countries Permitted List code:" + country.countryCode);
                // Codes compare case-insensitively: with a list of "US" and "CA", a location code
                // "us" matches the first entry and the loop stops.
                if (country.countryCode.equalsIgnoreCase(locationInfo.country.countryCode)) {
                    String yes = "yes";
                    LocationChecker.recordLocationInfo(locationInfo.mock? yes + " (M)" : yes);
                    locationChecker.setCurrentLocation(locationInfo);
                    permitted = true;
                    break;
                }
            }
        }
        if (permitted) {
            locationPermissionStatus = LOCATION_PERMISSION_STATUS.PERMITTED;
        } else {
            String no = "no";
            // An empty or missing list also ends up here, so every unmatched success is recorded
            // as "no".
            LocationChecker.recordLocationInfo(locationInfo.mock? no + " (M)" : no);
            locationPermissionStatus = LOCATION_PERMISSION_STATUS.NOT_PERMITTED;
        }
        subscriber.onSuccess(locationPermissionStatus);
    }
}
