/*
 * Stored HTTP response row, looked up through an indexed URL-hash key and aged by its timestamp.
 */
package com.symerex.client.cache

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index

@Entity
internal data class ClientCacheEntry (
    @Id var id: Long = 0,
    @Index val key: String,
    val timestamp: Long,
    val body: String,
    val header: String,
    val message: String
)
