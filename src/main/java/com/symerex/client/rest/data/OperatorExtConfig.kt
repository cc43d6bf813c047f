/*
 * Operator extension config that holds OAuth client credentials and Countly settings, with nested
 * types whose property names match the snake_case JSON keys.
 */
package com.symerex.client.rest.data

import com.google.gson.annotations.SerializedName

data class OperatorExtConfig(
    @SerializedName("oauth_client_id_secret") var oAuth: OAuth,
    var countly: Countly
) {
    data class OAuth(
        var oauth_client_id: String = "",
        var oauth_client_secret: String = ""
    )

    data class Countly(
        var app_key: String = "",
        var host_url: String = ""
    )
}
