package com.symerex.client.connect.tv.pcdScreen

import com.symerex.client.connect.core.pcd.PCDCarouselData as PcdCarouselData
import com.symerex.client.connect.core.pcd.PCDFilterData as PcdFilterData

interface PcdCarouselListener {
    /**
     * Method to be called when the carousel is selected/focused
     *
     * @param carouselData [PcdCarouselData] that is selected
     */
    fun onCarouselSelectedRow(carouselData: PcdCarouselData)

    /**
     * Method to be called when the carousel data is loaded
     *
     * @param carouselData [PcdCarouselData] that is loaded
     */
    fun onCarouselSelected(carouselData: PcdCarouselData, pcdFilterData: PcdFilterData)
}
