package tvrows

import androidx.leanback.widget.ArrayObjectAdapter

/**
 * A TV row waiting to be shown: the rows adapter it goes into and the row itself, added once.
 */
class TvRowHolder(
    @JvmField var rowAdapter: ArrayObjectAdapter?,
    @JvmField var item: Any?
)
