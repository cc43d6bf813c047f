package com.symerex.client.mediaengine

/** What the media engine is doing. */
enum class PlayerState { CLOSED, OPENING, BUFFERING, PLAY, PAUSED, STOPPED, ERROR }
