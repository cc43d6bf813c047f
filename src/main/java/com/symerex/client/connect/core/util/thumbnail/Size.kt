/*
 * Mutable width and height pair, both zero by default, used for thumbnail sizing.
 */
package com.symerex.client.connect.core.util.thumbnail

class Size(
    var width: Float = 0f,
    var height: Float = 0f
)
