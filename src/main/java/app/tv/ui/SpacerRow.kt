package app.tv.ui

import androidx.leanback.widget.a0_2

/**
 * Marker row with no adapter, used only to take up space.
 */
class SpacerRow protected constructor() : a0_2(null)
