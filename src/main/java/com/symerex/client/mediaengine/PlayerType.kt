package com.symerex.client.mediaengine

/** The engine kind a stream needs, by its format. */
enum class PlayerType { HLS_EXO, DASH_EXO }
