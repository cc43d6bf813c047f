package app.tv.ui

import androidx.leanback.widget.ArrayObjectAdapter

/**
 * The row holding the message of an empty PCD screen; only the type distinguishes it.
 */
class PlaceholderRow(adapter: ArrayObjectAdapter?) : IndexedRow(adapter)
