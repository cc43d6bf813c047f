/*
 * Gives static-field access to RxJava's shared schedulers. io and background both hold the same
 * Schedulers.io() instance, so work on either shares one thread pool.
 */
package schedulers

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

/** The RxJava 3 schedulers, as fields under the names the callers read. */
object Schedulers2 {
    @JvmField val io: Scheduler = Schedulers.io()
    @JvmField val computation: Scheduler = Schedulers.computation()
    /** Background work (token refresh, carousel loads): the I/O scheduler. */
    @JvmField val background: Scheduler = Schedulers.io()
}
