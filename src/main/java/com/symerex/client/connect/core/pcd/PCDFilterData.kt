/*
 * One filter choice built from an entity: request key and value, display label, images, and a
 * mutable selection flag.
 */
package com.symerex.client.connect.core.pcd

import com.symerex.client.rest.data.ImageData

data class PCDFilterData(
    val filterKey: String = "",
    val filterValue: String = "",
    val displayName: String = "",
    val images: List<ImageData> = emptyList(),
    var isSelected: Boolean = false
)
