package player

/** The session's listener on a player that is being stopped: a PlaybackCallbacks with empty defaults. */
typealias PlayerEventListener = app.player.EmptyPlayerListener

/** The player's own tasks (kind 0 pauses it) under the session's name for them. */
typealias PlayerTask = app.player.PausePlaybackTask

/** The player fragment whose program lookup failed (core ActionHandler kind 5): the live player. */
typealias PlayerFragment = app.playback3.LivePlayback
