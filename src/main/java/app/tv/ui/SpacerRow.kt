package app.tv.ui

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter

/**
 * The preview (picture in picture) row of the PCD screen.
 */
class SpacerRow(header: HeaderItem?, adapter: ObjectAdapter?) : ListRow(header, adapter)
