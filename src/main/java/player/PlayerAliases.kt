package player

/** The session's listener on a player that is being stopped: a PlaybackCallbacks with empty defaults. */
typealias PlayerEventListener = app.player.EmptyPlayerListener

/** The player's own tasks (kind 0 pauses it) under the session's name for them. */
typealias PlayerTask = app.player.PausePlaybackTask
