/*
 * Operator response: the JSON body array maps to operators_list, beside a numeric statusCode that
 * defaults to zero.
 */
package com.symerex.client.rest.data

import com.google.gson.annotations.SerializedName

data class OperatorList(
    @SerializedName("body") var operators_list: MutableList<OperatorVid> = mutableListOf(),
    var statusCode: Int = 0
)
