package com.symerex.client.connect.core.util

import kotlinx.coroutines.delay

/**
 * Converts seconds to milliseconds for delay, so 3 gives 3000 ms.
 */
internal suspend fun delayForSeconds(seconds: Long) {
    // Delay for the given number of seconds
    delay(seconds * 1000)
}
