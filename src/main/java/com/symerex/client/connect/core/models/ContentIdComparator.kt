/*
 * Orders items, cast to ContentData, by channelId; compareValues puts a null id before any
 * non-null one.
 */
package com.symerex.client.connect.core.models

import com.symerex.client.connect.core.datasources.ContentData
import java.util.Comparator

class ContentIdComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val channelId1 = (o1 as ContentData).channelId
        val channelId2 = (o2 as ContentData).channelId
        return compareValues(channelId1, channelId2)
    }
}
