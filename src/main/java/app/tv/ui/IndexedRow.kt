/*
 * A list row without a header that carries a selected index, -1 until set.
 */
package app.tv.ui

import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ArrayObjectAdapter

open class IndexedRow(adapter: ArrayObjectAdapter?) : ListRow(null, adapter) {
    var selectedIndex = -1
}
