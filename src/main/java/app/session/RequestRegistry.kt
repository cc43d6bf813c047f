/*
 * HashSet is not thread-safe, so every access to the set, not just removal, needs that lock.
 */
package app.session

/**
 * The requests still waiting for their task to finish; a finished task takes its request out,
 * holding this registry's lock.
 */
class RequestRegistry {
    @JvmField
    val pendingRequests: MutableSet<Any?> = HashSet()
}
