package analytics

/** media3's player listener, under the name the player's queued events give it. */
typealias PlaybackAnalyticsListener = androidx.media3.common.Player.Listener
