package com.symerex.client.mediaengine

/** Kinds of audio track: stereo or Dolby, each in a language or as a descriptive (described video) track. */
enum class MobiAudioTrackType { STEREO_LANGUAGE, STEREO_DESCRIPTIVE, DOLBY_LANGUAGE, DOLBY_DESCRIPTIVE }
