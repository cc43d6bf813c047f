package com.symerex.client.connect.core.login

import mediasession.PlaybackSession

/**
 * The most recent connection records of the session's player (its debug logs, one a line), as the
 * buffering log prints them.
 */
internal fun PlaybackSession.getConnectionRecords(): String = debugInfo
