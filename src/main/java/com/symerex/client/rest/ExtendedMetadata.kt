/*
 * Holds one metadata name and value, which Gson fills from JSON.
 */
package com.symerex.client.rest

import com.google.gson.annotations.SerializedName

/**
 * Both default to empty strings but stay nullable, so callers must handle null.
 */
data class ExtendedMetadata(@SerializedName("field_name") var fieldName: String? = "",
                            @SerializedName("field_value") var fieldValue: String? = "")
