/*
 * Gson fills metadata_root_id by its field name and ref_type into refType; both start empty when a
 * key is absent.
 */
package com.symerex.client.rest.data;

import com.google.gson.annotations.SerializedName;

/**
 * One recommended item, by the metadata root id of its kind.
 */
@SuppressWarnings("ALL")
public class Recommendation {
    public String metadata_root_id = "";
    /**
     * Maps the JSON key ref_type onto the Java name refType.
     */
    @SerializedName("ref_type")
    public String refType = "";
}
