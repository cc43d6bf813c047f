/*
 * Callback for a network data result. It always reports to onNetworkDataEmpty whether the data was
 * null. Only for non-null data does it focus the image view and pass the images to
 * NetworkLogoBinder, along with the size resources and the hide-on-failure flag.
 */
package com.symerex.client.connect.core.ui

import android.widget.ImageView
import com.symerex.client.rest.data.NetworkData

/**
 * Callback invoked when a network data request finishes.
 */
class NetworkLogoLoadCallback(
        private val onNetworkDataEmpty: (Boolean) -> Unit,
        private val imageView: ImageView,
        private val heightRes: Int,
        private val widthRes: Int,
        private val shouldHideViewOnFailure: Boolean
) : (NetworkData?) -> Unit {

    override fun invoke(netData: NetworkData?) {
        onNetworkDataEmpty(netData == null)
        if (netData != null) {
            imageView.requestFocus()
            NetworkLogoBinder.showLogo(netData.images, imageView, heightRes, widthRes, shouldHideViewOnFailure)
        }
    }
}
