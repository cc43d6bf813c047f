/*
 * Holds the identifiers needed to resolve a content item, plus an optional already-loaded item and
 * a configuration state applied later.
 */
package com.symerex.client.connect.core.models

import app.content.StringFlagHolder
import com.symerex.client.connect.core.datasources.ContentData

open class ContentReference<T : ContentReference<T>> {
    val refId: String
    val refType: String
    val sharedId: String
    val shared: Boolean

    var content: ContentData? = null
    var configured: Boolean = false
    var configId: String? = null

    constructor(refId: String, refType: String, sharedId: String, shared: Boolean) {
        this.refId = refId
        this.refType = refType
        this.sharedId = sharedId
        this.shared = shared
    }

    /**
     * Copies the content's id, ref type name and shared ref id, marks the reference not shared,
     * and keeps the item.
     */
    constructor(content: ContentData) : this(content.id, content.refTypeName, content.sharedRefId, false) {
        this.content = content
    }

    fun applyConfiguration(configuration: StringFlagHolder) {
        configId = configuration.label
        // configured only ever turns true, so a later disabled configuration replaces configId but
        // leaves configured set.
        if (configuration.enabled) {
            configured = true
        }
    }
}
