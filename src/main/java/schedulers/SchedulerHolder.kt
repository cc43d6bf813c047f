/*
 * Gives Java callers RxJava's shared I/O scheduler as a static field.
 */
package schedulers

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

/** The RxJava 3 I/O scheduler, as a field. */
object SchedulerHolder {
    @JvmField val IO: Scheduler = Schedulers.io()
}
