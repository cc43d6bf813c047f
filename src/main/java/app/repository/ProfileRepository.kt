/*
 * The Scheduler comes from a method, so an implementer may return a different one per call.
 */
package app.repository

import rx.Scheduler

/**
 * Where profile work runs: profile switches are subscribed on [scheduler].
 */
interface ProfileRepository {
    fun scheduler(): Scheduler
}
