/*
 * Yields the navigators of a search details response unchanged, for flattening a response into its
 * navigators.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.rest.data.Navigator
import com.symerex.client.rest.data.SearchDetailsResponse

internal object NavigatorsFunction : (SearchDetailsResponse) -> Iterable<Navigator> {
    override fun invoke(s: SearchDetailsResponse): Iterable<Navigator> {
        return s.navigators
    }
}
