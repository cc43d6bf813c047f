package com.symerex.client.connect.core.login

import mediasession.PlaybackSession

// Names the login code (CallbackDispatcher, ProfileManager) calls, on the classes that hold them.

/**
 * The most recent connection records of the session's player (its debug logs, one a line), as the
 * buffering log prints them.
 */
internal fun PlaybackSession.getConnectionRecords(): String = debugInfo

/** The graph's location checker, under the name the profile code reads (it also checks location overrides). */
internal fun app.di.DependencyComponent.getLocationOverrideChecker() = locationChecker
