package overlay

/** The player's view task (kind 1 attaches the blackout view over the video) under the session's name for it. */
typealias BlackoutOverlayTask = app.playback5.ActionRunnable
