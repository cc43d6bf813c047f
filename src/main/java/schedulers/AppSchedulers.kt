package schedulers

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

/** The app's RxJava 3 schedulers. */
object AppSchedulers {
    /** Runs work on the calling thread, queued after the work already running there. */
    @JvmStatic fun trampoline(): Scheduler = Schedulers.trampoline()
}
