package app.tv.ui

import androidx.leanback.widget.a0_2
import androidx.leanback.widget.d_2

/**
 * Passes null as the first argument and wraps the given adapter.
 */
class FilterRowAdapter(adapter: d_2) : a0_2(null, adapter)
