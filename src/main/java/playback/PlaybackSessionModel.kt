package playback

/** The playback session model under the name the media session gives it. */
typealias PlaybackSessionModel = PlaybackSession
