/*
 * Serializable message list; a missing list field decodes as empty.
 */
package com.torvatro.kmm.reta.api

import kotlinx.serialization.Serializable

@Serializable
data class Messages(val messages: List<Message> = emptyList())
