/*
 * Connects suspend blocks to RxJava 1 and RxJava 3 single-value types, and blocks threads until Rx
 * results arrive. The two launch functions run the block in a new MainScope and pass its outcome
 * to the subscriber or emitter. They then register the Job, so unsubscribing or disposing cancels
 * it. The blocking helpers park on a CountDownLatch that either callback releases, then return the
 * value or throw. runUninterruptibly hands a block to a lazily created cached pool and waits on a
 * lock condition, ignoring interrupts.
 */
package com.symerex.client.util

import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.locks.ReentrantLock
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import rx.Completable
import rx.Single
import rx.SingleSubscriber

fun launchRxSingle(
    context: CoroutineContext,
    func: suspend CoroutineScope.() -> Any?,
    subscriber: SingleSubscriber<in Any?>,
) {
    // Elements of context override those of MainScope, so Dispatchers.Default replaces the main
    // dispatcher when passed from toRxObservable.
    val job = MainScope().launch(context) {
        try {
            val result = func()
            // Delivery is skipped once the downstream has unsubscribed.
            if (!subscriber.isUnsubscribed) {
                subscriber.onSuccess(result)
            }
        } catch (e: CancellationException) {
            if (!subscriber.isUnsubscribed) {
                subscriber.onError(e)
            }
        } catch (e: Throwable) {
            if (!subscriber.isUnsubscribed) {
                subscriber.onError(e)
            }
        }
    }
    // Ties the subscriber to the job, so unsubscribing cancels the coroutine.
    subscriber.add(JobSubscription(job))
}

fun launchRxSingleEmitter(
    context: CoroutineContext,
    func: suspend CoroutineScope.() -> Any?,
    emitter: SingleEmitter<Any>,
) {
    // Stays null until it is assigned after launch, so a cancellation that arrives before then
    // skips the dispose call.
    var disposable: Disposable? = null
    val job = MainScope().launch(context) {
        try {
            val result = func()
            if (!emitter.isDisposed) {
                emitter.onSuccess(result as Any)
            }
        } catch (e: CancellationException) {
            // Cancelled: release the job's disposable and report the cancellation.
            if (!emitter.isDisposed) {
                disposable?.dispose()
                emitter.onError(e)
            }
        } catch (e: Throwable) {
            if (!emitter.isDisposed) {
                emitter.onError(e)
            }
        }
    }
    val jobDisposable = JobDisposable(job)
    disposable = jobDisposable
    // Disposing the emitter cancels the job through JobDisposable.
    emitter.setDisposable(jobDisposable)
}

/** Blocking wait for the [SingleSource] result. */
fun <T : Any> SingleSource<T>.blockingGetSingle(): T {
    // Count of 1: whichever callback fires first releases the await.
    val countDownLatch = CountDownLatch(1)
    var result: T? = null
    var throwable: Throwable? = null

    val consumerObserver = ConsumerSingleObserver<T>(
        {
            result = it
            countDownLatch.countDown()
        },
        {
            throwable = it
            countDownLatch.countDown()
        },
    )
    // Callbacks may run synchronously inside subscribe. The latch is then already at zero and
    // await returns at once.
    subscribe(consumerObserver)

    try {
        countDownLatch.await()
    } catch (e: InterruptedException) {
        // Disposing stops a late callback from writing after this function has returned.
        consumerObserver.dispose()
        throwable = e
    }
    if (throwable is InterruptedException) {
        // Restore the interrupted status
        Thread.currentThread().interrupt()
        throw throwable as InterruptedException
    }
    // With neither value nor error set, the ExecutionException wraps a Throwable whose message is
    // "null returned".
    return result ?: throw ExecutionException(throwable ?: Throwable("null returned"))
}

/**
 *  Blocking wait for the [Single] result.
 */
fun <T> Single<T>.blockingFirstObservable(): T {
    val countDownLatch = CountDownLatch(1)
    var result: T? = null
    var throwable: Throwable? = null

    // RxJava 1 subscribe with separate success and error actions.
    val subscription = subscribe(
        {
            result = it
            countDownLatch.countDown()
        },
        {
            throwable = it
            countDownLatch.countDown()
        },
    )
    try {
        countDownLatch.await()
    } catch (e: InterruptedException) {
        subscription.unsubscribe()
        throwable = e
    }
    if (throwable is InterruptedException) {
        // Restore the interrupted status
        Thread.currentThread().interrupt()
        throw throwable as InterruptedException
    }
    // T may be nullable here, so a successful null result also ends in ExecutionException.
    return result ?: throw ExecutionException(throwable ?: Throwable("null returned"))
}

/**
 *  Blocking wait for [Completable].
 */
fun Completable.blockingAwaitCompletable() {
    val countDownLatch = CountDownLatch(1)
    var throwable: Throwable? = null

    val subscription = subscribe(
        {
            countDownLatch.countDown()
        },
        {
            throwable = it
            countDownLatch.countDown()
        },
    )
    try {
        countDownLatch.await()
    } catch (e: InterruptedException) {
        subscription.unsubscribe()
        throwable = e
    }
    if (throwable is InterruptedException) {
        throw throwable as InterruptedException
    }
    // Completion leaves throwable null and returns normally, while an error is wrapped in
    // ExecutionException.
    throwable?.let { throw ExecutionException(it) }
}

/**
 * The pool is created on first use; the cached pool reuses idle threads and adds new ones as
 * needed.
 */
val uninterruptableExecutor = lazy {
    Executors.newCachedThreadPool(UninterruptableThreadFactory())
}

/* Helper method to run a potentially blocking operation so that if the thread itself is
* interrupted in the process, the operation it not interrupted but the thread is after.
* */
fun <R> runUninterruptibly(block: () -> R): R {
    // Each call gets its own lock and condition, so concurrent callers don't share signals.
    val lock = ReentrantLock()
    val signalCondition = lock.newCondition()

    // The lock is held before submitting, so the worker's signal, which needs the lock, can't fire
    // before this thread waits. awaitUninterruptibly releases the lock while waiting.
    lock.lock()
    try {
        // Holds at most one result; it stays empty when the block threw.
        val resultContainer = mutableSetOf<R>()
        val throwableRef = Ref.ObjectRef<Throwable?>()

        uninterruptableExecutor.value.execute(
            LockedBlockRunnable(lock, signalCondition, block, resultContainer, throwableRef),
        )

        // An interrupt during the wait doesn't end it; the thread's interrupt status is still set
        // when the wait returns.
        signalCondition.awaitUninterruptibly()
        // An InterruptedException from the block only re-sets this thread's interrupt flag; any
        // other throwable is rethrown unchanged.
        throwableRef.element?.let { throwable ->
            if (throwable is InterruptedException) {
                // Restore the interrupted status
                Thread.currentThread().interrupt()
            } else {
                throw throwable
            }
        }

        return resultContainer.first() // Returns element if present, otherwise throws NoSuchElementException
    } finally {
        lock.unlock()
    }
}

/**
 * Each subscription launches the receiver block anew on Dispatchers.Default.
 */
fun (suspend CoroutineScope.() -> Any?).toRxObservable(): Single<Any?> {
    return Single.create<Any?> {
        launchRxSingle(Dispatchers.Default, this, it)
    }
}

/**
 * An RxJava 1 [Single] of the block's result; each subscription runs the block anew on Dispatchers.Default.
 */
fun <T : Any> rxSingle(block: suspend CoroutineScope.() -> T): Single<T> =
    hu.akarnokd.rxjava3.interop.RxJavaInterop.toV1Single(io.reactivex.rxjava3.core.Single.create { emitter ->
        @Suppress("UNCHECKED_CAST")
        launchRxSingleEmitter(Dispatchers.Default, block, emitter as SingleEmitter<Any>)
    })
