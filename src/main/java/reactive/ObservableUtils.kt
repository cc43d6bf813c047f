package reactive

import rx.Observable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

/**
 * Blocking reads of RxJava 1 observables, for the few callers (content providers, deeplinks,
 * season paging) that run on a worker thread and need the answer inline.
 */
object ObservableUtils {

    /**
     * Subscribes and blocks until the observable completes or fails; returns the last value it
     * emitted (null if none), and rethrows its error.
     */
    @JvmStatic fun <T> awaitValue(observable: Observable<T>): T? {
        val value = AtomicReference<T?>()
        val error = AtomicReference<Throwable?>()
        val latch = CountDownLatch(1)
        val subscription = observable.subscribe(
                { value.set(it) },
                { error.set(it); latch.countDown() },
                { latch.countDown() })
        try {
            latch.await()
        } catch (e: InterruptedException) {
            subscription.unsubscribe()
            Thread.currentThread().interrupt()
            throw RuntimeException(e)
        }
        error.get()?.let { throw if (it is RuntimeException) it else RuntimeException(it) }
        return value.get()
    }

    /** The same wait, under the names the other callers use. */
    @JvmStatic fun <T> blockingValue(observable: Observable<T>): T? = awaitValue(observable)
    @JvmStatic fun <T> firstValue(observable: Observable<T>): T? = awaitValue(observable)
    @JvmStatic fun <T> blockForSingle(observable: Observable<T>): T? = awaitValue(observable)
}
