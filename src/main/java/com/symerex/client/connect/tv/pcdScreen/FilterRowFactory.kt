/*
 * Computes the position a filter row starts selected at, from the filters' selected flags.
 */
package com.symerex.client.connect.tv.pcdScreen

import com.symerex.client.connect.core.pcd.PCDCarouselData as PcdCarouselData

/**
 * Works out where a PCD filter row puts its selection.
 */
class FilterRowFactory(private val defaultIndex: Int) {
    /** The position of the module's selected filter, [defaultIndex] when none is selected. */
    fun getSelectedIndex(module: PcdCarouselData): Int {
        // Only the first selected filter counts: with flags false, true, true the result is 1, and
        // with none set indexOfFirst gives -1, so the default is used.
        val index = module.filterDataList.indexOfFirst { it.isSelected }
        return if (index >= 0) index else defaultIndex
    }
}
