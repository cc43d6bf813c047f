/*
 * Holds the result of a location lookup, with its status kept in a separate mutable holder so
 * later steps can change the status while the field itself stays final.
 */
package app.geo;

import com.symerex.client.connect.core.location.LocationChecker;
import com.symerex.client.connect.core.location.data.CountryInformation;

/**
 * Where the device was found: its zip code and country, whether the fix came from a mock
 * provider, and the status of the lookup. A found location starts as QUERY_SUCCESS; an empty one
 * has no status until the lookup sets why it failed.
 */
public final class LocationInfo {
    /**
     * Unlike the other fields this is not final, so the zip can be set after construction.
     */
    public String zip;
    public final CountryInformation country;
    public final boolean mock;
    public final Status status = new Status();

    public LocationInfo() {
        this(null, new CountryInformation(), false);
        // This runs after the chained constructor has set QUERY_SUCCESS, so the empty form ends
        // with a null status.
        status.status = null;
    }

    public LocationInfo(String zip, CountryInformation country, boolean mock) {
        this.zip = zip;
        this.country = country;
        this.mock = mock;
        status.status = LocationChecker.LOCATION_PERMISSION_STATUS.QUERY_SUCCESS;
    }

    /** The lookup's status, changed in place by the steps that check the location. */
    public static final class Status {
        public LocationChecker.LOCATION_PERMISSION_STATUS status;
    }
}
