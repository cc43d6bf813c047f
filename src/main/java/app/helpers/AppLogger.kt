/*
 * Keeps the last reported screen name in one shared static field and writes screen, dismiss and
 * plain messages to Logcat under one tag. Every tracking alias ends in trackScreen, which sets the
 * field and logs; setScreenName sets the field without logging. The remaining helpers hold no
 * state. They cover list and array conversion, a HashMap capacity calculation, SQL placeholder and
 * id-string building, RxJava 1 blocking and error propagation, and date and time text in the
 * device locale and time zone.
 */
package app.helpers

import android.text.format.DateUtils
import android.util.Log
import app.flags.FeatureFlags2
import com.arvigwifi.tv.platform.R
import io.reactivex.rxjava3.functions.Consumer
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CountDownLatch
import rx.Subscription
import rx.exceptions.Exceptions
import rx.internal.util.BlockingUtils

/**
 * Screen tracking, with the small collection, blocking and date helpers the app calls through it.
 */
open class AppLogger {

    companion object {
        private const val TAG = "AppLogger"

        /** The screen last reported; dialogs put it back when they close. */
        @JvmStatic
        var currentScreen: String? = null
            /**
             * Only trackScreen and setScreenName write this; all other code can only read it.
             */
            private set

        /** Logs an error that reached the end of an rx chain. */
        @JvmField
        val errorHandler = Consumer<Throwable> { Log.e(TAG, "Unhandled error", it) }

        @JvmStatic
        fun trackScreen(name: String?) {
            currentScreen = name
            Log.i(TAG, "Screen: $name")
        }

        /**
         * Records the name without a log line, whereas trackScreen both records and logs.
         */
        @JvmStatic
        fun setScreenName(name: String?) {
            currentScreen = name
        }

        @JvmStatic
        fun logScreen(name: String?) = trackScreen(name)

        @JvmStatic
        fun logScreenView(name: String?) = trackScreen(name)

        /**
         * A null page gives a null screen name and logs "Screen: null". Any other object is
         * tracked by its toString.
         */
        @JvmStatic
        fun trackPage(page: Any?) = trackScreen(page?.toString())

        @JvmStatic
        fun logDismiss(name: String?) {
            // Only logs; currentScreen keeps its value.
            Log.i(TAG, "Dismiss: $name")
        }

        @JvmStatic
        fun log(message: String?) {
            // A null message is logged as an empty line, since Log.i needs non-null text.
            Log.i(TAG, message ?: "")
        }

        @JvmStatic
        fun info(message: String?) = log(message)

        /**
         * Copies the array, so later writes to the array don't show in the list.
         */
        @JvmStatic
        fun <T> listOf(items: Array<out T>): List<T> = items.toList()

        /**
         * Returns a view backed by the array, so later writes to the array do show through the
         * list.
         */
        @JvmStatic
        fun <T> asList(items: Array<out T>): List<T> = items.asList()

        /**
         * Returns a new mutable ArrayList holding the items in order.
         */
        @JvmStatic
        fun <T> asArrayList(vararg items: T): ArrayList<T> = arrayListOf(*items)

        /** The indices of a list. */
        @JvmStatic
        fun countOf(items: Collection<*>): IntRange = items.indices

        /** A hash map capacity that holds [expectedSize] entries without resizing. */
        @JvmStatic
        fun mapCapacity(expectedSize: Int): Int = when {
            // HashMap resizes beyond 75% load, so the size is divided by 0.75 and 1 is added: 12
            // gives 17. Sizes below 3 just add 1, so 2 gives 3.
            expectedSize < 3 -> expectedSize + 1
            // From 2^30 upward the result is capped at Int.MAX_VALUE.
            expectedSize < (1 shl 30) -> (expectedSize / 0.75f + 1.0f).toInt()
            else -> Int.MAX_VALUE
        }

        /** Appends [count] SQL parameter placeholders: "?,?,?". */
        @JvmStatic
        fun appendPlaceholders(builder: StringBuilder, count: Int) {
            // A count of 3 gives "?,?,?". A count of 0 or below appends nothing.
            for (i in 0 until count) {
                builder.append("?")
                // The comma is skipped after the last mark, so no trailing comma is left.
                if (i < count - 1) builder.append(",")
            }
        }

        /**
         * Returns a new list holding only the query.
         */
        @JvmStatic
        fun toRecentList(query: String): ArrayList<String> = arrayListOf(query)

        /** Splits a comma separated id string into its ids. */
        @JvmStatic
        fun parseIds(ids: String?): List<String> =
            ids?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()

        /** Blocks until [latch] opens; an interrupt unsubscribes and fails. */
        @JvmStatic
        fun awaitForComplete(latch: CountDownLatch, subscription: Subscription) =
            BlockingUtils.awaitForComplete(latch, subscription)

        /**
         * Same as awaitForComplete.
         */
        @JvmStatic
        fun awaitLatch(latch: CountDownLatch, subscription: Subscription) = awaitForComplete(latch, subscription)

        /** Throws [error], wrapped when it is checked. */
        @JvmStatic
        fun propagate(error: Throwable): RuntimeException = Exceptions.propagate(error)

        /**
         * A new formatter is built on each call, using the device locale. It gives the short
         * weekday name followed by month/day without leading zeros.
         */
        @JvmStatic
        fun formatDate(date: Date): String = SimpleDateFormat("EEE M/d", Locale.getDefault()).format(date)

        /**
         * Wraps the epoch milliseconds in a Date before formatting.
         */
        @JvmStatic
        fun formatDate(timeInMillis: Long): String = formatDate(Date(timeInMillis))

        /** The day of [timeInMillis]: the today text for today, else the date. */
        @JvmStatic
        fun formatDay(timeInMillis: Long): String =
            if (DateUtils.isToday(timeInMillis)) FeatureFlags2.context.getString(R.string.today_text)
            else formatDate(timeInMillis)

        /** Seconds as h:mm:ss or mm:ss. */
        @JvmStatic
        fun formatTime(seconds: Int): String = DateUtils.formatElapsedTime(seconds.toLong())

        @JvmStatic
        fun formatTimeRange(startMillis: Long, endMillis: Long): String {
            // Uses the short time style of the device locale in the device's default time zone,
            // unlike the GMT air dates of AirDateCalculator.
            val format = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault())
            // Start and end are formatted separately and joined with " - "; an end before the
            // start is not checked.
            return format.format(Date(startMillis)) + " - " + format.format(Date(endMillis))
        }
    }
}
