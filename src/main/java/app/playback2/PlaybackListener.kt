package app.playback2

/** Told of the network side of a playback (the engine's stream requests). */
interface PlaybackListener
