/*
 * One Gson-mapped field, search_value, which holds "NA" until search text is assigned.
 */
package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.CachedJsonObject;

/**
 * The text the user searched for last.
 */
public class SearchInfo extends CachedJsonObject {
    @SerializedName("search_value")
    public String SearchValue = "NA";
}
