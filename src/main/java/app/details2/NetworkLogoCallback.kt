/*
 * Receives the result of a single-value Rx request for a network's content data and, on success,
 * loads that network's logo thumbnail into the details activity's logo view. Errors are only
 * logged at debug level. After the image is set, NetworkIconListener labels the logo with the name
 * text and hides that text.
 */
package app.details2

import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.mobile.details.NetworkDetailsActivity
import com.symerex.client.rest.data.ImageData
import rx.SingleSubscriber

class NetworkLogoCallback(val activity: NetworkDetailsActivity) : SingleSubscriber<ContentData?>() {
    override fun onError(error: Throwable) {
        EventLogger.getInstance().logDebug("NetworkDetails", "Failed to load network logo: " + error)
    }

    override fun onSuccess(contentData: ContentData?) {
        // A null result loads nothing, so the network name text stays visible.
        if (contentData != null) {
            val logo = ImageData(contentData.sortKey, contentData.displayName, "thumbnail")
            val builder = FrescoImage.Builder(activity.networkLogo)
            builder.setDimensionsFromIntegers(R.integer.logo_width, R.integer.logo_height)
            builder.applyImageData(logo)
            builder.controllerListener = NetworkIconListener(activity)
            builder.load()
        }
    }
}
