/*
 * Gson model of a live catchup delay window, with start and end offsets in seconds.
 */
package com.symerex.client.connect.core.media.data

import com.google.gson.annotations.SerializedName

/**
 * Live catchup delay range model.
 */
class LiveCatchupDelayRange {
    @SerializedName("start_range")
    var startSeconds: Int = 0
    @SerializedName("end_range")
    var endSeconds: Int = 0
}
