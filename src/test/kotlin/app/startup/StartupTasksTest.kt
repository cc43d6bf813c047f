/*
 * Checks how StartupTasks wraps playback checks into completables. Wrapped checks chained in order
 * stop at the first failure with a PlaybackException. With the startup refresh on, only required
 * checks fall back. The private Check records whether its allowed check ran, so a test can see
 * that later checks were skipped.
 */
package app.startup

import bratera.ContentActivityCheck
import bratera.PlaybackCheck
import com.symerex.client.connect.core.media.authorization.PlaybackException
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.internal.operators.completable.CompletableConcatArray
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StartupTasksTest {
    /**
     * Every instance reports priority 14, so an error of type 14 can only come from one of these
     * checks.
     */
    private class Check(val allowed: Boolean, val fallback: Boolean, val required: Boolean) : PlaybackCheck {
        var ran = false
        override fun getPriority() = 14
        /**
         * fromCallable defers the work until subscription, so ran becomes true only if the chain
         * reaches this check.
         */
        override fun checkAllowed(): Observable<Boolean> = Observable.fromCallable { ran = true; allowed }
        override fun checkFallback(): Observable<Boolean> = Observable.just(fallback)
        override fun isRequired() = required
    }

    /** Checks run in order: a passing one lets the next run; a failing one stops the rest with its own priority. */
    @Test fun aFailingCheckStopsTheLaterOnesWithItsPriority() {
        val tasks = StartupTasks()
        val later = Check(allowed = true, fallback = false, required = false)
        // CompletableConcatArray subscribes to each completable only after the previous one
        // completes; ContentActivityCheck with null arguments is the one expected to fail, with
        // type 8, unlike the Check's 14.
        CompletableConcatArray(arrayOf(tasks.wrapTask(Check(true, false, false)), tasks.wrapTask(ContentActivityCheck(null, null)),
                tasks.wrapTask(later))).test().assertError { it is PlaybackException && it.playbackErrorType == 8 }
        assertFalse(later.ran)
    }

    /** With the startup refresh on, a required check gets its fallback; a check that isn't required fails at once. */
    @Test fun onlyRequiredChecksGetTheirFallback() {
        val tasks = StartupTasks().apply { startupRefresh = true }
        // The allowed check fails but the fallback passes, and the check is required, so it
        // completes.
        tasks.wrapTask(Check(allowed = false, fallback = true, required = true)).test().assertComplete()
        // The same fallback is ignored when the check isn't required.
        tasks.wrapTask(Check(allowed = false, fallback = true, required = false)).test()
                .assertError { it is PlaybackException && it.playbackErrorType == 14 }
        // A required check whose fallback also fails errors with its own priority.
        tasks.wrapTask(Check(allowed = false, fallback = false, required = true)).test()
                .assertError { it is PlaybackException && it.playbackErrorType == 14 }
    }
}
