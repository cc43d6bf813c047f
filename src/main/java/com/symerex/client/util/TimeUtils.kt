/*
 * Gives the client one view of time: the current time comes from ServerClock in milliseconds and
 * is divided down to seconds, and the many aliases return exactly those two values. Slot and
 * window helpers round a second count down. Calendar, offset and formatting helpers work in the
 * device's default time zone and locale. The only state is the formatter cache, which holds one
 * formatter per pattern until refresh clears it.
 */
package com.symerex.client.util

import android.os.SystemClock
import rx.Scheduler
import rx.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap

/**
 * Time as the guide and the backend count it: epoch seconds from the server clock (program start
 * and end times, recording expiry, token issue times), or epoch milliseconds where the name says so.
 * Slot helpers round a time in seconds down to a whole number of minutes (5-minute query slots,
 * 30-minute guide slots); day helpers use the device time zone.
 */
object TimeUtils {
    const val DEFAULT_DATE_PATTERN = "MM/dd/yy"
    private const val MINUTE = 60L
    /**
     * A fixed 86,400 seconds, so nowPlusDays and epochSecondsDaysAgo move by exact seconds. When a
     * daylight saving change falls in between, they land an hour off the local clock time.
     */
    private const val DAY = 86_400L

    /** Formatters by pattern, for the current locale; [refresh] drops them when the locale changes. */
    private val formats = ConcurrentHashMap<String, SimpleDateFormat>()

    // Now, in seconds.
    @JvmStatic fun now(): Long = ServerClock.getInstance().currentTimeMillis() / 1000L
    /**
     * Every alias below returns now(): the server clock's milliseconds divided by 1000 with the
     * remainder dropped, so 1,700,000,000,999 ms gives 1,700,000,000.
     */
    @JvmStatic fun nowSeconds(): Long = now()
    @JvmStatic fun nowSecs(): Long = now()
    @JvmStatic fun currentTime(): Long = now()
    @JvmStatic fun currentTimeSecs(): Long = now()
    @JvmStatic fun currentTimeSeconds(): Long = now()
    @JvmStatic fun getCurrentTime(): Long = now()
    @JvmStatic fun getCurrentTimeSeconds(): Long = now()
    @JvmStatic fun getCurrentTimeInSeconds(): Long = now()
    @JvmStatic fun getUserTime(): Long = now()
    /** Now, rounded down to a slot of [slotMinutes]. */
    @JvmStatic fun currentTimeSeconds(slotMinutes: Int): Long = roundDown(slotMinutes, now())

    // Now, in milliseconds.
    @JvmStatic fun currentTimeMillis(): Long = ServerClock.getInstance().currentTimeMillis()
    @JvmStatic fun nowMillis(): Long = currentTimeMillis()
    @JvmStatic fun nowMs(): Long = currentTimeMillis()
    @JvmStatic fun currentTimeMs(): Long = currentTimeMillis()
    @JvmStatic fun getCurrentTimeMillis(): Long = currentTimeMillis()

    /** Monotonic milliseconds, for measuring intervals that a clock change must not bend. */
    @JvmStatic fun elapsedTime(): Long = SystemClock.elapsedRealtime()
    @JvmStatic fun elapsedTimeMillis(): Long = SystemClock.elapsedRealtime()

    // Slots: a time in seconds rounded down to a whole number of minutes.
    @JvmStatic fun roundDown(minutes: Int, timeSecs: Long): Long = timeSecs - Math.floorMod(timeSecs, minutes * MINUTE)
    /**
     * roundDown subtracts floorMod(time, minutes * 60), so 5 minutes at 1,000 s gives 1,000 - 100
     * = 900, and a negative time still rounds to the earlier slot. Slots line up with the epoch,
     * which is UTC, so in a +05:30 zone a 60-minute slot starts at half past the local hour. A
     * minutes value of 0 makes floorMod throw ArithmeticException.
     */
    @JvmStatic fun roundDownToMinutes(minutes: Int, timeSecs: Long): Long = roundDown(minutes, timeSecs)
    @JvmStatic fun roundToMinutes(minutes: Int, timeSecs: Long): Long = roundDown(minutes, timeSecs)
    @JvmStatic fun alignTime(minutes: Int, timeSecs: Long): Long = roundDown(minutes, timeSecs)
    @JvmStatic fun alignToMinutes(minutes: Int, timeSecs: Long): Long = roundDown(minutes, timeSecs)
    @JvmStatic fun shiftedTime(minutes: Int, timeSecs: Long): Long = roundDown(minutes, timeSecs)
    @JvmStatic fun startTime(minutes: Int): Long = roundDown(minutes, now())
    @JvmStatic fun getTimeWithOffset(minutes: Int): Long = roundDown(minutes, now())
    @JvmStatic fun getCurrentSlotStart(minutes: Int): Long = roundDown(minutes, now())
    /**
     * The 30-minute slot that now falls in: at 2,800 s it gives 2,800 - 1,000 = 1,800.
     */
    @JvmStatic fun currentTimeSlot(): Long = roundDown(30, now())
    @JvmStatic fun minusMinutes(minutes: Int, timeSecs: Long): Long = timeSecs - minutes * MINUTE
    @JvmStatic fun endTimeFrom(minutes: Int, timeSecs: Long): Long = roundDown(minutes, timeSecs)
    @JvmStatic fun nowPlusDays(days: Int): Long = now() + days * DAY
    @JvmStatic fun epochSecondsDaysAgo(days: Int): Long = now() - days * DAY

    /**
     * Start of the guide window holding [timeSecs]: the local hour, or the half hour when the
     * minute is past 30 (minute 30 itself stays on the hour).
     */
    @JvmStatic fun getWindowStart(timeSecs: Long): Long {
        // The Calendar is in the device zone, so the hour and minute read here are local ones.
        val calendar = toCalendar(timeSecs * 1000L)
        val minute = calendar.get(Calendar.MINUTE)
        // Local 10:47:12 becomes 10:30:00, while 10:30:59 and 10:12:00 both become 10:00:00.
        calendar.set(Calendar.MINUTE, if (minute > 30) 30 else 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        // Back to epoch seconds; a zone whose offset is not a whole hour still lands on its own
        // local hour or half hour.
        return calendar.timeInMillis / 1000L
    }

    /** A server time in seconds on the device's own clock. */
    @JvmStatic fun toLocalTime(timeSecs: Long): Long = timeSecs - ServerClock.getInstance().delta / 1000L

    /** True once [lifetimeSecs] have passed since [timestampSecs]. */
    @JvmStatic fun isExpired(timestampSecs: Long, lifetimeSecs: Int): Boolean = now() >= timestampSecs + lifetimeSecs

    /** Whole days left until [timeMillis]; negative once it has passed. */
    @JvmStatic fun daysUntil(timeMillis: Long): Long = Math.floorDiv(timeMillis - currentTimeMillis(), DAY * 1000L)
    /**
     * daysUntil uses floorDiv on the millisecond gap, so 36 hours ahead gives 1, and 1 ms past
     * gives -1 rather than 0.
     */
    @JvmStatic fun getDaysRemaining(timeMillis: Long): Long = daysUntil(timeMillis)

    // Calendar days, in the device time zone.
    @JvmStatic fun toCalendar(timeMillis: Long): Calendar = Calendar.getInstance().apply { this.timeInMillis = timeMillis }
    /**
     * Each field is read in that calendar's own zone, so calendars in different zones are compared
     * by their local dates.
     */
    @JvmStatic fun isSameDay(a: Calendar, b: Calendar): Boolean =
        a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
    @JvmStatic fun startOfDay(date: Date): Calendar = toCalendar(date.time).apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }

    // Time zone, as the queries send it.
    @JvmStatic fun getTimeZoneId(): String = TimeZone.getDefault().id
    @JvmStatic fun getTimezoneName(): String = getTimeZoneId()
    @JvmStatic fun getTimezone(): String = getTimeZoneId()
    /** The device's offset from GMT now, as "+hh:mm" or "-hh:mm". */
    @JvmStatic fun getOffset(): String {
        // getOffset with a time includes any daylight saving in force at that instant; the integer
        // division drops leftover seconds.
        val minutes = TimeZone.getDefault().getOffset(currentTimeMillis()) / 60_000
        // -18,000,000 ms gives -300 minutes and "-05:00"; +330 minutes gives "+05:30". abs keeps
        // the sign out of the digits.
        return String.format(Locale.US, "%s%02d:%02d", if (minutes < 0) "-" else "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60)
    }
    @JvmStatic fun getCurrentTimeZoneOffsetFromGMT(): String = getOffset()

    // Formatting, in the device time zone unless one is given.
    private fun formatter(pattern: String): SimpleDateFormat =
        formats.getOrPut(pattern) { SimpleDateFormat(pattern, Locale.getDefault()) }

    /**
     * SimpleDateFormat is not thread-safe, so each shared instance is locked while its zone is
     * reset and the date is formatted. Resetting the zone on every call makes the output follow a
     * changed device zone.
     */
    @JvmStatic fun formatDate(pattern: String, date: Date): String =
        formatter(pattern).let { synchronized(it) { it.timeZone = TimeZone.getDefault(); it.format(date) } }
    /**
     * A fresh formatter per call, so the given zone never reaches the shared cached ones.
     */
    @JvmStatic fun formatDateInTimeZone(pattern: String, date: Date, zone: TimeZone): String =
        SimpleDateFormat(pattern, Locale.getDefault()).apply { timeZone = zone }.format(date)
    @JvmStatic fun format(timeMillis: Long, pattern: String): String = formatDate(pattern, Date(timeMillis))
    @JvmStatic fun formatMillis(timeMillis: Long, pattern: String): String = format(timeMillis, pattern)
    @JvmStatic fun formatTime(timeMillis: Long, pattern: String): String = format(timeMillis, pattern)
    /** A time of day: "h:mm a" in 12-hour form, else "HH:mm". */
    @JvmStatic fun formatTime(date: Date, twelveHour: Boolean): String = formatDate(if (twelveHour) "h:mm a" else "HH:mm", date)
    /** "Mon d, h:mm a – h:mm a"; the flags of the callers ask for date and time. */
    @JvmStatic fun formatTimeRange(startMillis: Long, flags: Int, endMillis: Long): String =
        format(startMillis, "MMM d, h:mm a") + " – " + format(endMillis, "h:mm a")
    /** A duration in seconds as "1h 05m" (or "05m" under an hour). */
    @JvmStatic fun formatDuration(seconds: Long?): String {
        // A null duration counts as 0, and seconds under a whole minute are dropped.
        val total = (seconds ?: 0L) / MINUTE
        // 3,900 s is 65 minutes, giving "1h 05m"; 59 s gives "00m".
        return if (total >= 60) String.format(Locale.US, "%dh %02dm", total / 60, total % 60) else String.format(Locale.US, "%02dm", total)
    }

    /** Drops the cached formatters, so the next ones take the current locale. */
    @JvmStatic fun refresh() = formats.clear()

    @JvmStatic fun getComputationScheduler(): Scheduler = Schedulers.computation()
}
