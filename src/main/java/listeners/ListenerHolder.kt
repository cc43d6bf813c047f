/*
 * Holds only nested contracts: a ResumeListener exposes an Owner, whose onResume is what resuming
 * calls.
 */
package listeners

/** Holds the lifecycle listeners a screen hands out. */
interface ListenerHolder {
    /** Resumes its [owner] when it runs (a deferred resume, after the step that paused it). */
    interface ResumeListener {
        val owner: Owner
    }

    interface Owner {
        fun onResume()
    }
}
