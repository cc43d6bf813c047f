/*
 * Serializable JWT header whose one-argument constructor fixes alg to RS256 and typ to JWT.
 */
package app.auth.jwt

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.symerex.client.reta.android.connection.jwt.JwtHeader")
data class JwtHeader(
    val alg: String,
    val typ: String,
    val kid: String
) {
    constructor(kid: String) : this("RS256", "JWT", kid)
}
