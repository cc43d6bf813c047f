/*
 * Yields a Navigator's entries unchanged, for flattening navigators into their entries.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.rest.data.Navigator
import com.symerex.client.rest.data.NavigatorEntry

internal object NavigatorEntriesFunction : (Navigator) -> Iterable<NavigatorEntry> {
    override fun invoke(n: Navigator): Iterable<NavigatorEntry> {
        return n.entries
    }
}
