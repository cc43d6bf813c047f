/*
 * Orders items, cast to ContentData, by channelId, with a null id sorting before any non-null one.
 */
package com.symerex.client.connect.core.models

import com.symerex.client.connect.core.datasources.ContentData
import java.util.Comparator

class ContentSortComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val sortId1 = (o1 as ContentData).channelId
        val sortId2 = (o2 as ContentData).channelId
        return compareValues(sortId1, sortId2)
    }
}
