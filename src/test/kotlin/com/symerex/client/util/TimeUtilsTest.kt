/*
 * Checks the slot and window arithmetic of TimeUtils on timestamps in seconds, and its expiry
 * check against the clock. One test changes the default time zone, so restoreZone puts back the
 * zone captured when the class was created.
 */
package com.symerex.client.util

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar
import java.util.TimeZone

class TimeUtilsTest {
    private val zone = TimeZone.getDefault()

    @After fun restoreZone() = TimeZone.setDefault(zone)

    /** Guide queries ask for whole slots: a time is rounded down to its slot's start. */
    @Test fun slotsRoundDown() {
        // With 5-minute slots of 300 s, 1_700_000_100 is a multiple of 300. 1_700_000_299 lies 199
        // s past it, so it rounds down to it, and a time already on a slot start stays unchanged.
        assertEquals(1_700_000_100L, TimeUtils.roundDown(5, 1_700_000_299L))
        assertEquals(1_700_000_100L, TimeUtils.alignToMinutes(5, 1_700_000_100L))
    }

    /** The guide window starts on the hour, or on the half hour once the minute is past 30. */
    @Test fun guideWindowStartsOnTheHourOrHalfHour() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        // UTC is set first so the calendar fields give a fixed instant. base is 14:00:00 in
        // seconds, so 14:30 keeps the 14:00 start and 14:40:05 moves to 14:30.
        val base = Calendar.getInstance().apply { set(2024, 0, 1, 14, 0, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis / 1000
        assertEquals(base, TimeUtils.getWindowStart(base + 30 * 60))
        assertEquals(base + 30 * 60, TimeUtils.getWindowStart(base + 40 * 60 + 5))
    }

    /** A token issued at t for d seconds is expired from t + d on. */
    @Test fun expiryBoundary() {
        val now = TimeUtils.now()
        assertTrue(TimeUtils.isExpired(now - 100, 100))
        assertFalse(TimeUtils.isExpired(now - 100, 200))
        // A moment one second in the past counts as -1 days, not 0.
        assertEquals(-1L, TimeUtils.daysUntil(TimeUtils.currentTimeMillis() - 1000))
    }
}
