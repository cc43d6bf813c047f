/*
 * Pairs a series' playable and upcoming episode lists; the one-list constructor gives upcoming a
 * new empty list.
 */
package com.symerex.client.connect.core.models

import com.symerex.client.connect.core.datasources.ContentData
import java.util.ArrayList

class SeriesEpisodes(@JvmField val playableEpisodes: List<ContentData>, @JvmField val upcomingEpisodes: List<ContentData>) {
    constructor(playableEpisodes: List<ContentData>) : this(playableEpisodes, ArrayList())
}
