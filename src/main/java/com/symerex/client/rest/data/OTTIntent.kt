/*
 * Gson-mapped description of an intent to launch, with action, data, categories, flags, typed
 * extras and target package; every field defaults to empty.
 */
package com.symerex.client.rest.data

import com.google.gson.annotations.SerializedName

data class OTTIntent(
    var action: String = "",
    var data: String = "",
    var category: MutableList<String> = mutableListOf(),
    var flags: MutableList<String> = mutableListOf(),
    var extras: MutableList<OTTIntentExtra> = mutableListOf(),
    @SerializedName("package")
    var packageName: String = "",
    var playerDownloadUrl: String = ""
)
