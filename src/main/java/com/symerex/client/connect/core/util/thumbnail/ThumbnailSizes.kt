/*
 * Holds the size tiers read from JSON keys XXL down to T, and picks the tier whose width band
 * contains a requested width.
 */
package com.symerex.client.connect.core.util.thumbnail

import com.google.gson.annotations.SerializedName

class ThumbnailSizes(
    @SerializedName("XXL")
    var xxl: Size? = null,
    @SerializedName("XL")
    var xl: Size? = null,
    @SerializedName("L")
    var l: Size? = null,
    @SerializedName("M")
    var m: Size? = null,
    @SerializedName("S")
    var s: Size? = null,
    @SerializedName("T")
    var t: Size? = null
) {
    private fun isValueBetweenRange(lowerBound: Float?, upperBound: Float?, expectedWidth: Float): Boolean {
        return lowerBound != null && upperBound != null && lowerBound <= expectedWidth && expectedWidth <= upperBound
    }

    fun matchWidth(expectedWidth: Float): Size? {
        // Bands are tested from largest to smallest, each running from one above the next smaller
        // tier's width up to this tier's width; with t=100 and m=300, a width of 250 falls in
        // 101..300 and returns m.
        return if (isValueBetweenRange(xl?.width?.plus(1), xxl?.width, expectedWidth)) {
            xxl
        } else if (isValueBetweenRange(l?.width?.plus(1), xl?.width, expectedWidth)) {
            xl
        } else if (isValueBetweenRange(m?.width?.plus(1), l?.width, expectedWidth)) {
            l
        } else if (isValueBetweenRange(t?.width?.plus(1), m?.width, expectedWidth)) {
            m
        } else if (isValueBetweenRange(0f, t?.width, expectedWidth)) {
            t
        } else {
            // Widths above xxl, and bands with a null bound, end up here and get xxl, which may
            // itself be null.
            xxl
        }
    }
}
