package app.tv.ui

import androidx.leanback.widget.ArrayObjectAdapter

/**
 * The poster filter row of the PCD screen; CarouselPresenterSelector tells it apart by its type.
 */
class EmptyRow(adapter: ArrayObjectAdapter?) : IndexedRow(adapter)
