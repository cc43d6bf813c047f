package app.tv.ui

import androidx.leanback.widget.ArrayObjectAdapter

/**
 * The button filter row of the PCD screen; CarouselPresenterSelector tells it apart by its type.
 */
class LoadingRow(adapter: ArrayObjectAdapter?) : IndexedRow(adapter)
