package com.symerex.client.mediaengine

/** Why the engine is buffering. */
enum class PlayerBufferingCause { NEW_SESSION, SEEK, NETWORK }
