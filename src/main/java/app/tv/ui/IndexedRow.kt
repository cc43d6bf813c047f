package app.tv.ui

import androidx.leanback.widget.a0_2
import androidx.leanback.widget.d_2

/**
 * Row carrying a selected index; -1 means nothing is selected.
 */
open class IndexedRow(adapter: d_2?) : a0_2(null, adapter) {
    var selectedIndex = -1
}
