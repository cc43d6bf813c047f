/*
 * Keeps an item when unsubscribed content is to be shown, when it is a network, or when
 * ContentAccessChecker reports it accessible, checked in that order.
 */
package com.symerex.client.connect.core.datasources

import access.ContentAccessChecker
import com.symerex.client.connect.core.util.ContentUtils

internal object FullBleedNetworkOrSubscribedFilter : (ContentData) -> Boolean {
    override fun invoke(result: ContentData): Boolean {
        return ContentUtils.showUnsubscribedContent() ||
            result.type == ContentData.Type.NETWORK ||
            ContentAccessChecker.isAccessible(result)
    }
}
