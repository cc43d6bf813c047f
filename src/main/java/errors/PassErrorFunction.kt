/*
 * Combines two results into a Kotlin Pair, session first and artwork second; nulls go into the
 * pair as they are.
 */
package errors

/**
 * Result selector of the playback session's fetch: pairs the fetched session model with its
 * artwork (null when there is none), the pair the session's store action reads.
 */
class PassErrorFunction(val kind: Int) : rx.functions.Func2<Any?, Any?, Any?> {
    override fun call(session: Any?, artwork: Any?): Any? = Pair(session, artwork)
}

/** The same result selector under the name the catch-up and VOD fetches give it. */
typealias OnSubscribePassErrorThrough = PassErrorFunction
