/*
 * Asks the blackout API whether the channel's current program falls in a blackout, and passes the
 * answer to a RangeCheckListener. start looks up the program and records it in latestResult with a
 * false flag. It then flat-maps that program into isBlackedOut, using the program's start and end
 * time, on the io scheduler. On success the consumer stores the answer next to the program,
 * releases the latch and calls the listener; failures go to RangeErrorReporter instead.
 * BlackoutPolicyApplier later sets the flag to true when a blackout starts, and
 * BlackoutController.stop disposes subscription and clears latestResult.
 */
package com.symerex.client.connect.core.media.blackout

import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.epg.ProgramUtils
import com.symerex.client.connect.core.epg.ProgramWrapper
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.crashlytics.Crashlytics
import com.symerex.client.util.TimeUtils
import interop.RxInterop
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.CountDownLatch

/** Checks whether the current program of a channel is blacked out, using the program's start and end time.
 */
class BlackoutRangeChecker(
    private val blackoutApi: BlackoutChecker,
    private val channel: EpgChannel?,
    internal val listener: RangeCheckListener
) {
    /**
     * Holds the program and its blackout flag. It stays null until the program lookup succeeds,
     * and is reset to null if a check completes with no program recorded.
     */
    var latestResult: Pair<ProgramWrapper, Boolean>? = null
    /**
     * Kept so that a later start, or the controller's stop, can dispose the running check.
     */
    var subscription: ConsumerSingleObserver<Boolean>? = null
    /**
     * Counted down only on a successful check, never on error. With a count of one, only the first
     * success releases waiters.
     */
    val latch = CountDownLatch(1)
    fun start() {
        // A channel that ContentUtils does not mark as blacked out gets no lookup, and the
        // channel!! below relies on this check having passed.
        if (ContentUtils.isBlackedOut(channel).not())
            return

        // Clear current subscription if it exists
        subscription?.let(DisposableHelper::dispose)

        // Look up the current program of the channel, then run the range check API call for it
        val currentProgram = RxInterop.toV3Single(ProgramUtils.fetchChannelPrograms(channel!!.channelId))
        // Ends up null when no program source is returned, which leaves nothing to dispose.
        subscription = if (currentProgram != null) {
            val observer = ConsumerSingleObserver<Boolean>(
                    Consumer {
                        EventLogger.getInstance().logDebug(
                                "BlackoutRangeChecker",
                                "Range check complete. Program is blacked out: $it"
                        )
                        // Keeps the program recorded by doOnSuccess, and the Boolean answer
                        // replaces its false flag.
                        val program = latestResult?.first
                        latestResult =
                                if (program != null) Pair(program, it)
                                else null
                        latch.countDown()
                        // No observeOn is applied, so this call runs on whatever thread the result
                        // arrives on; BlackoutController posts its restart to the main looper.
                        listener.onRangeChecked(it)
                    }, RangeErrorReporter)
            SingleFlatMap(
                    currentProgram.doOnSuccess(Consumer<ProgramWrapper> {
                        // Recorded before the API call, so the applier can mark this program even
                        // while the check is still pending.
                        latestResult = Pair(it, false)
                        EventLogger.getInstance().logDebug(
                                "BlackoutRangeChecker",
                                "Running Range check for program ${it?.let { program -> describeProgram(program) }}"
                        )
                    }),
                    Function<ProgramWrapper, SingleSource<Boolean>> {
                        blackoutApi.isBlackedOut(
                                channel,
                                it.getProgram().start_time,
                                it.getProgram().end_time
                        )
                    })
                .subscribeOn(Schedulers.io())
                .subscribe(observer)
            observer
        } else {
            null
        }
    }

    override fun toString(): String {
        return "BlackoutRangeChecker(Channel=" + channel!!.channelName +
                ", LatestRangeChecked=(Program:" + latestResult?.first
            ?.let { describeProgram(it) } + ",Value:" + latestResult?.second + "))"
    }

    object RangeErrorReporter : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            EventLogger.getInstance().logError(
                    "BlackoutRangeChecker",
                    "Range check failed! Exception: $t"
            )
            // Failures are only logged and reported: latestResult keeps its false flag and the
            // listener is not called.
            Crashlytics.logException(t)
        }
    }

    /** Simple listener for the "blackout calculated" event */
    interface RangeCheckListener {
        fun onRangeChecked(value: Boolean)
    }

    companion object {
        @JvmStatic
        fun describeProgram(wrapper: ProgramWrapper): String {
            // Stored times are multiplied by 1000 before formatting; for example, an end_time of
            // 3600 becomes 3,600,000 ms, shown in 12-hour form with AM/PM.
            return "[Name:" + wrapper.getProgram().name + ", Time: " + TimeUtils.formatTime(
                    wrapper.getProgram().start_time * 1000, "h:mm a"
            ) + "-" + TimeUtils.formatTime(wrapper.getProgram().end_time * 1000, "h:mm a") + ", ID:" + wrapper.getProgram().id + "]"
        }
    }
}
