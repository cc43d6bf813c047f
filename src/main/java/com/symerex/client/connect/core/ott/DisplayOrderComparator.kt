/*
 * Orders items as OttApp by displayOrder, with compareValues placing null orders first.
 */
package com.symerex.client.connect.core.ott

import com.symerex.client.rest.data.OttApp

class DisplayOrderComparator<T : Any?> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as OttApp).displayOrder, (o2 as OttApp).displayOrder)
    }
}
