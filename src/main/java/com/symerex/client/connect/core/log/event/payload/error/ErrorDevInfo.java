/*
 * One field, serialized as error_code_system, on the CachedJsonObject base; it holds "NA" until it
 * is assigned.
 */
package com.symerex.client.connect.core.log.event.payload.error;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.CachedJsonObject;

/**
 * Developer details of the last error: where it happened.
 */
public class ErrorDevInfo extends CachedJsonObject {
    @SerializedName("error_code_system")
    public String ErrorCodeSystem = "NA";
}
