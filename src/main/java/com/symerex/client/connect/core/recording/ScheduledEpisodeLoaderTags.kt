/*
 * Gives ScheduledEpisodeLoader's simple class name as a shared tag for logging and refresh
 * completion.
 */
package com.symerex.client.connect.core.recording

object ScheduledEpisodeLoaderTags {
    val tag: String = ScheduledEpisodeLoader::class.java.simpleName
}
