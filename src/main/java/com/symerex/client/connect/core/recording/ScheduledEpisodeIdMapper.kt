/*
 * Maps a scheduled episode's content data to its program's id.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData

internal object ScheduledEpisodeIdMapper : (ContentData) -> String {

    override fun invoke(contentData: ContentData): String = contentData.program.id
}
