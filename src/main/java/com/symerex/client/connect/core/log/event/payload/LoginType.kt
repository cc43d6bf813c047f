/*
 * Pairs each login method with a fixed string label, exposed as a Java field.
 */
package com.symerex.client.connect.core.log.event.payload

enum class LoginType(@JvmField val loginType: String) {
    TWOPASS("2Pass"),
    PASSTHROUGH("Passthrough"),
    AUTOLOGINIP("AutoLoginIP"),
    AUTOLOGINHSN("AutoLoginHSN"),
    LICENCEPLATE("LicencePlate")

}
