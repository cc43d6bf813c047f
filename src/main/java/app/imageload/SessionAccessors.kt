package app.imageload

import app.player.BasePlayer
import playback.PlaybackSession

// The media session callbacks act on the session's model and player, which a playing session
// always holds (the session sets both before it reports any state): reading them while either is
// missing is a fault, and throws as a non-null assertion would.

val PlaybackSession?.mediaType get() = this!!.mediaType
val PlaybackSession?.content get() = this!!.content
val PlaybackSession?.programContent get() = this!!.programContent
val PlaybackSession?.recordingContent get() = this!!.recordingContent
val PlaybackSession?.catchupPlayback get() = this!!.catchupPlayback
fun PlaybackSession?.getRecording() = this!!.getRecording()

val BasePlayer?.handler get() = this!!.handler
val BasePlayer?.isPaused get() = this!!.isPaused
val BasePlayer?.mediaPlayer get() = this!!.mediaPlayer
fun BasePlayer?.getMediaTime2() = this!!.mediaTime2
fun BasePlayer?.seek2(seconds: Long) = this!!.seek(seconds)
