/*
 * Interval ticks arrive on the main thread, and the first delay aligns them to the whole minutes
 * of TimeUtils.nowMillis.
 */
package clock

import android.text.format.DateFormat
import android.widget.TextView
import com.symerex.client.util.TimeUtils
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Keeps a header clock showing the time of day: set at once, then on every minute change until
 * the returned subscription is unsubscribed.
 */
object ClockBinder {
    private const val MINUTE_MS = 60_000L

    @JvmStatic
    fun bind(view: TextView?): Subscription {
        showTime(view)
        // Example: at 125,000 ms the time is 5,000 ms past the minute, so the first tick waits
        // 55,000 ms. Exactly on a minute, it waits a full 60,000.
        val untilNextMinute = MINUTE_MS - TimeUtils.nowMillis() % MINUTE_MS
        return Observable.interval(untilNextMinute, MINUTE_MS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe { showTime(view) }
    }

    private fun showTime(view: TextView?) {
        // A null view makes each tick do nothing, but the interval keeps running until it is
        // unsubscribed.
        if (view != null) {
            view.text = TimeUtils.formatTime(Date(TimeUtils.nowMillis()), !DateFormat.is24HourFormat(view.context))
        }
    }
}
