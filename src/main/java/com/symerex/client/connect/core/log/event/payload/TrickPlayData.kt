/*
 * Plain holder for one trick-play action, its time, playback positions and pause duration, all
 * strings defaulting to empty and serialized under short keys.
 */
package com.symerex.client.connect.core.log.event.payload

import com.google.gson.annotations.SerializedName

class TrickPlayData {
    @SerializedName("ta")
    var trickPlayAction: String = ""

    @SerializedName("toe")
    var timeOfEvent: String = ""

    @SerializedName("s_pos")
    var actionStartPlaybackPos: String = ""

    @SerializedName("e_pos")
    var actionEndPlaybackPos: String = ""

    @SerializedName("d")
    var pauseDuration: String = ""

    companion object
}
