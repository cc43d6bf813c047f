/*
 * Holds the result of playback authorization, the acquired stream session manager and media salt;
 * both stay null when no stream session was taken.
 */
package com.symerex.client.connect.core.media.session.authorization

import com.symerex.client.connect.core.media.streammanager.StreamSessionManager

data class SessionAuthorization(
  val streamSessionManager: StreamSessionManager? = null,
  val urlSalt: String? = null
)
