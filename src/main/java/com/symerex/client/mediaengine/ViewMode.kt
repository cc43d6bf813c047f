package com.symerex.client.mediaengine

/** How the video fills its view: letterboxed (fit), or cropped to fill. */
enum class ViewMode { FIT, FILL }
