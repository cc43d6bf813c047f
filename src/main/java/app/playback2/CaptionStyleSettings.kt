package app.playback2

import android.view.accessibility.CaptioningManager

/**
 * How the user wants closed captions drawn: the system caption style and its font scale.
 */
class CaptionStyleSettings(val style: CaptioningManager.CaptionStyle, var fontScale: Float)
