/*
 * Keeps one shared reference to RxJava's I/O scheduler, read as a static field from Java.
 */
package schedulers

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

/** The RxJava 3 scheduler background work runs on. */
object BackgroundSchedulers {
    @JvmField val io: Scheduler = Schedulers.io()
}
