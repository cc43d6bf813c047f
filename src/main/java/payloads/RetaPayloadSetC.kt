/*
 * A no-argument Int? function returning null on every call, regardless of the kind given.
 */
package payloads

/**
 * A token lifetime override in seconds (Overrides), set when the app starts. The build carries no
 * debug lifetime, so it answers null and the server's lifetime stays in force.
 */
class RetaPayloadSetC(private val kind: Int) : () -> Int? {
    override fun invoke(): Int? = null
}
