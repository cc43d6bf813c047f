/*
 * Exposes the uppercase hexadecimal digits as a char array, indexed by digit value.
 */
package com.symerex.client.util

object HexDigits {
    private const val DIGITS = "0123456789ABCDEF"
    const val ZERO = 0
    val DIGITS_CHARS =
        DIGITS.toCharArray()
}
