package app.player

import app.playback2.PlaybackListener

/** The network listener BasePlayer hands every playback instance it creates. */
class NetworkListener : PlaybackListener
