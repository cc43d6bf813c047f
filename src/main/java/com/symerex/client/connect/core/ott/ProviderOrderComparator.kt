/*
 * Orders MediaData by the displayOrder of each providerId's registered OttApp; unknown providers
 * get null and sort first.
 */
package com.symerex.client.connect.core.ott

import com.symerex.client.rest.data.MediaData

class ProviderOrderComparator<T>(val provider: OttAppProvider) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val order1 = provider.ottAppsById[(o1 as MediaData).providerId]?.displayOrder
        val order2 = provider.ottAppsById[(o2 as MediaData).providerId]?.displayOrder

        return compareValues(order1, order2)
    }
}
