/*
 * Wraps provider data and copies its values into mutable properties once, when built; reassigning
 * a property later leaves ottProviderData unchanged.
 */
package com.symerex.client.rest.data

/**
 *  Ott app object.
 */
data class OttApp(val ottProviderData : OttProviderData){

    var name = ottProviderData.name
    var id = ottProviderData.id
    var lineup = ottProviderData.lineup
    var externalProviderId = ottProviderData.externalProviderId
    var images: List<ImageData>? = ottProviderData.images
    var displayOrder = ottProviderData.displayOrder
    var isUserSelectable = ottProviderData.isUserSelectable
    /**
     * Starts selected for every app, independent of isUserSelectable.
     */
    var isSelected = true
}
