package com.torvatro.kmm.reta.api

import kotlinx.serialization.Serializable

/**
 * A message with its [data] and optional [attributes].
 */
@Serializable
data class Message(val data: String, val attributes: Map<String, String> = emptyMap())
