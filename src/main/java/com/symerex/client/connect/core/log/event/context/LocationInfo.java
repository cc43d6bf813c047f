/*
 * One Gson-mapped field, valid_location, on the CachedJsonObject base; readers see "NA" until
 * something assigns a value.
 */
package com.symerex.client.connect.core.log.event.context;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.CachedJsonObject;

/**
 * Where the user is, as the location check last found it ("NA" until it has run).
 */
public class LocationInfo extends CachedJsonObject {
    @SerializedName("valid_location")
    public String ValidLocation = "NA";
}
