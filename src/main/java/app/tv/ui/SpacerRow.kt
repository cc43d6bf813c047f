package app.tv.ui

import androidx.leanback.widget.ListRow

/**
 * Marker row with no adapter, used only to take up space.
 */
class SpacerRow protected constructor() : ListRow(null)
