/*
 * Defines the callback for reacting to an action on a content item.
 */
package com.symerex.client.connect.core.presenters

import com.symerex.client.connect.core.datasources.ContentData

interface ContentActionListener {
    fun onContentAction(data: ContentData, action: String?)
}
