package com.symerex.client.connect.core.util

/**
 * A window of time that guide requests ask for: its start and its length, both in seconds.
 */
class TimeSlice(@JvmField val startTime: Long, @JvmField val timeSlice: Long)
