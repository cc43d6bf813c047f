/*
 * Leanback list row with no header, showing the given adapter's items.
 */
package app.tv.ui

import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ArrayObjectAdapter

class FilterRowAdapter(adapter: ArrayObjectAdapter) : ListRow(null, adapter)
