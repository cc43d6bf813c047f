/*
 * Accepts a list of strings and returns without acting on it.
 */
package com.symerex.client.connect.core.recording

internal object ScheduledEpisodesDbUpdateHandler : (List<String>) -> Unit {
    override fun invoke(result: List<String>) {
        return Unit
    }
}
