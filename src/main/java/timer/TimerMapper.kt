/*
 * A tick passes when the range checker's latest result pair has true as its second value, or a
 * blackout is active; a null checker or result counts as false.
 */
package timer

import com.symerex.client.connect.core.media.blackout.BlackoutController
import io.reactivex.rxjava3.functions.Predicate

/**
 * Lets a blackout timer tick through while the range check found the current program blacked out,
 * or while a blackout is showing.
 */
class TimerMapper(private val controller: BlackoutController) : Predicate<Long> {
    override fun test(tick: Long): Boolean =
        controller.rangeChecker?.latestResult?.second == true || controller.blackoutActive
}
