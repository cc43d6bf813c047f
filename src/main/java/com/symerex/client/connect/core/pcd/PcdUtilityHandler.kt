/*
 * Bundles several callbacks in one class with no fields: an RxJava 3 error mapper, an RxJava 1
 * error action, a Dagger executor factory, a task continuation and a Crashlytics stack-trace
 * trimming strategy. The three companion instances therefore behave the same, and fetchCarousels
 * uses mainInstance.
 */
package com.symerex.client.connect.core.pcd

import com.symerex.client.connect.core.log.EventLogger
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import com.google.firebase.crashlytics.internal.stacktrace.StackTraceTrimmingStrategy
import dagger.internal.Factory
import rx.functions.Action1
import app.session.SharedState
import rx.plugins.RxJavaPlugins

import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class PcdUtilityHandler : Function<Throwable, Observable<PCDCarouselData>>, StackTraceTrimmingStrategy,
    Factory<ExecutorService>, Continuation<Any, Int>, Action1<Throwable> {
    companion object {
        val mainInstance : PcdUtilityHandler = PcdUtilityHandler()
        val secondaryInstance : PcdUtilityHandler = PcdUtilityHandler()
        val tertiaryInstance : PcdUtilityHandler = PcdUtilityHandler()
    }

    /**
     * Logs the error and re-emits it, so onErrorResumeNext with this mapper does not recover the
     * stream.
     */
    override fun apply(t : Throwable) : Observable<PCDCarouselData>{
        EventLogger.getInstance()
                .logError("CarouselModuleModel", "Exception while loading carousel ${t.message}")
        return Observable.error(t)
    }

    override fun call(t : Throwable) {
        // Passes the error to the handler registered with the RxJava 1 plugins.
        RxJavaPlugins.getInstance().getErrorHandler().handleError(t)
    }

    override fun get(): ExecutorService {
        // Each call creates a new single-thread executor, which the caller owns.
        val service: ExecutorService? = Executors.newSingleThreadExecutor()
        if (service == null) {
            throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        }
        return service
    }

    override fun then(task: Task<Any>): Int {
        val state = SharedState.instance
        return -1
    }

    @Suppress("UNCHECKED_CAST")
    override fun getTrimmedStackTrace(frames: Array<StackTraceElement>): Array<StackTraceElement> {
        val length = frames.size
        val prefix: MutableMap<StackTraceElement, Int> = HashMap()
        val _frames = arrayOfNulls<StackTraceElement>(length)
        var j = 0
        // e counts how many times in a row the current block has been kept, including its first
        // appearance.
        var e = 1

        var i = 0
        while (i < length) {
            val f = frames[i]
            val previousIndex: Int? = prefix[f]
            var last = i
            var repeated = false
            if (previousIndex != null) {
                // The distance back to this frame's last index is the candidate block length.
                val sublen = i - previousIndex
                var found = false
                //Check if [i-sublen, i), which has already been added to _frames,
                //is equal (no recursion) to [i, i+sublen), which is yet to be checked.
                if (i + sublen <= length) {
                    found = true
                    for (k in 0 until sublen) {
                        if (frames[previousIndex + k] != frames[i + k]) {
                            found = false
                            break
                        }
                    }
                }
                if (found) {
                    // At most 10 repetitions of a repeated block are kept
                    if (e < 10) {
                        System.arraycopy(frames, i, _frames, j, sublen)
                        j += sublen
                        e++
                    }
                    // For example, with frames a,b,a,b,c, at i=2 the block a,b matches the block
                    // at 0, so it is copied with e=2 and i jumps to 4; c is then kept and all five
                    // frames remain.
                    last = i + sublen - 1
                    repeated = true
                }
            }
            if (!repeated) {
                _frames[j++] = frames[i]
                e = 1
            }
            prefix[f] = i
            i = last + 1
        }
        val trimmed= arrayOfNulls<StackTraceElement>(j)
        System.arraycopy(_frames, 0, trimmed, 0, j)
        return if (j < length) trimmed as Array<StackTraceElement> else frames
    }
}
