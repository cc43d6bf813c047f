/*
 * Serializable JWT claim set of issuer, issued-at, expiry, audience and scope; the three-argument
 * constructor fills audience and scope with fixed token-endpoint and Pub/Sub URLs.
 */
package app.auth.jwt

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.symerex.client.reta.android.connection.jwt.JwtPayload")
data class JwtPayload(
    val iss: String,
    val iat: Long,
    val exp: Long,
    val aud: String,
    val scope: String
) {
    constructor(iss: String, iat: Long, exp: Long) :
        this(iss, iat, exp, "https://oauth2.googleapis.com/token", "https://www.googleapis.com/auth/pubsub")
}
