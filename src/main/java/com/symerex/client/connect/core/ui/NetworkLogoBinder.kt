/*
 * Loads channel and network logos into image views. Channel logos come from an EPG channel's
 * thumbnail through FrescoImage, while network logos are resolved from content keywords, fetched
 * asynchronously from the networks service and drawn from the first returned image.
 * bindContentLogo dispatches by content type to one of these two paths, and showLogo is the shared
 * last step, which can attach LogoHideOnFailureListener so that a failed load hides the view.
 */
package com.symerex.client.connect.core.ui

import android.view.View
import android.widget.ImageView
import com.arvigwifi.tv.platform.R
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.CallbackDispatcher
import com.symerex.client.connect.core.KotlinFunctionAdapter
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.rest.data.ImageData
import com.symerex.client.util.StringUtils
import rx.android.schedulers.AndroidSchedulers
class NetworkLogoBinder {
    companion object {
        /**
         * Returns the network name resolved from the data present in
         * contentData or networkName.
         */
        @JvmStatic
        fun getNetworkName(contentData: ContentData?, networkName: String?): String? {
            return resolveNetworkName(contentData, networkName)
        }
        @JvmStatic
        fun loadChannelLogo(channelId: String, draweeImageView: SimpleDraweeView) {
            // Uses sessionHelper.epgService; an unknown channel id leaves the view unchanged.
            val epgManager = AppManager.sessionHelper.epgService
            val channel = epgManager.getChannel(channelId)
            if (channel != null) {
                val hierarchy = draweeImageView.getHierarchy()
                // The scale type is set on the hierarchy before showChannelLogo loads the
                // large-size logo, so the logo is fit and centred.
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                showChannelLogo(channel, draweeImageView, R.integer.large_channel_logo_height,
                    R.integer.large_channel_logo_width)
            }
        }

        /**
         * Try to show the appropriate logo in image view, based on parameter.
         */
        @JvmStatic
        fun loadNetworkLogo(imageView: ImageView, network: String?) {
            // Relies on loadAndShowNetworkLogo's defaults: EPG logo size, no hiding on a failed
            // load and a no-op empty callback, so a null or empty name makes the view INVISIBLE.
            loadAndShowNetworkLogo(network, imageView)
        }
        /**
         * Resolves the network name from the lower-cased content-data keywords: a single keyword,
         * the given network name when it is one of them, or a known combined keyword.
         */
        fun resolveNetworkName(contentData: ContentData?,
                               networkName: String?): String? {
            // Keywords are lower-cased before every comparison, so a single keyword comes back
            // lower-cased while a matched networkName comes back in the caller's casing.
            val keywords = contentData?.keywords?.map{it.lowercase()}
            if (keywords.isNullOrEmpty())
                return null
            else if (keywords.size == 1)
                return keywords[0]
            else if (networkName != null && keywords.contains(networkName.lowercase()))
                return networkName
            else if (keywords.size == 2 && keywords.contains("cartoon network - adult swim")) {
                return if (keywords.contains("cartoon_network"))
                    "cartoon_network"
                else if (keywords.contains("adult_swim"))
                    "adult_swim"
                else
                    null
            }
            else
                return null
        }
        fun showChannelLogo(channel: EpgChannel,
                            imageView: ImageView,
                            logoHeightId: Int,
                            logoWidthId: Int) {
            // The content is built from the channel and passed to the builder with the "thumbnail"
            // key.
            val content = ContentDataFactory.fromChannel(channel)
            if (StringUtils.isNotBlank(channel.thumbnailId)) {
                imageView.visibility = View.VISIBLE
                val builder = FrescoImage.Builder(imageView)
                // The builder takes width first, then height, the reverse of this method's
                // parameter order.
                builder.setDimensionsFromIntegers(logoWidthId, logoHeightId)
                builder.fromContent(content, "thumbnail", true)
                builder.aspect = FrescoImage.ImageAspect.LOGO
                builder.load()
            } else {
                // INVISIBLE rather than GONE keeps the logo's space in the layout when the channel
                // has no thumbnail.
                imageView.visibility = View.INVISIBLE
            }
        }

        fun bindContentLogo(content: ContentData, imageView: ImageView) {
            // Channels, programs and recordings use the channel thumbnail path; program and
            // recording channels are looked up by channel_id, and a missing channel leaves the
            // view as it was. Other types fall back to a keyword-resolved network logo.
            when (content.type) {
                ContentData.Type.CHANNEL -> {
                    showChannelLogo(content.epgChannel,
                        imageView,
                        R.integer.epg_channel_logo_height,
                        R.integer.epg_channel_logo_width)
                }
                ContentData.Type.PROGRAM -> {
                    val epgManager = AppManager.sessionHelper.epgService
                    val channel = epgManager.getChannel(content.program.channel_id)
                    if (channel != null) {
                        showChannelLogo(channel,
                            imageView,
                            R.integer.epg_channel_logo_height,
                            R.integer.epg_channel_logo_width)
                    }

                }
                ContentData.Type.INDIVIDUAL_RECORDING -> {
                    val epgManager = AppManager.sessionHelper.epgService
                    val channel = epgManager.getChannel(content.recording.channel_id)
                    if (channel != null) {
                        showChannelLogo(channel,
                            imageView,
                            R.integer.epg_channel_logo_height,
                            R.integer.epg_channel_logo_width)
                    }
                }
                else -> {
                    // No network name is passed, so only a single keyword or the two-keyword
                    // combined case can resolve; otherwise the view becomes INVISIBLE.
                    val networkName = resolveNetworkName(content, null)
                    loadAndShowNetworkLogo(networkName,
                        imageView,
                        R.integer.epg_channel_logo_height,
                        R.integer.epg_channel_logo_width)
                }
            }
        }

        fun loadAndShowNetworkLogo(networkName: String?,
                                   imageView: ImageView,
                                   logoHeightId: Int = R.integer.epg_channel_logo_height,
                                   logoWidthId: Int = R.integer.epg_channel_logo_width,
                                   hideOnFailure: Boolean = false,
                                   onNetworkDataEmpty: () -> Unit = {}) {
            if (networkName.isNullOrEmpty()) {
                // A missing name never reaches the service: the view is hidden (GONE when
                // hideOnFailure, else INVISIBLE) and its content description cleared so no stale
                // network name remains.
                imageView.visibility = if (hideOnFailure) View.GONE else View.INVISIBLE
                imageView.contentDescription = ""
                return
            }
            imageView.contentDescription = networkName
            val networkManager = AppManager.sessionHelper.getNetworksService()
            // The fetch is asynchronous and results are moved to the main thread before the view
            // is touched. A null or empty image list only calls onNetworkDataEmpty and leaves
            // visibility as it was; errors go to the CallbackDispatcher.
            networkManager.fetchNetwork(networkName).map { it.images }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(KotlinFunctionAdapter({ images: List<ImageData>? ->
                                               if (images.isNullOrEmpty()) {
                                                   onNetworkDataEmpty()
                                               } else {
                                                   showLogo(images, imageView, logoHeightId, logoWidthId, hideOnFailure)
                                               }
                                           }, 13),
                           CallbackDispatcher(8) as rx.functions.Action1<Throwable>)

        }
        fun showLogo(images: List<ImageData?>?,
                     imageView: ImageView,
                     logoHeightId: Int,
                     logoWidthId: Int,
                     hideOnFailure: Boolean) {
            // A null or empty list does nothing at all, not even hide the view.
            if (!images.isNullOrEmpty()) {
                imageView.visibility = View.VISIBLE
                val builder = FrescoImage.Builder(imageView)
                builder.setDimensionsFromIntegers(logoWidthId, logoHeightId)
                // Only the first image is shown, and it must be non-null because the !! throws
                // otherwise.
                builder.applyImageData(images[0]!!)
                builder.aspect = FrescoImage.ImageAspect.LOGO
                if (hideOnFailure)
                    // Without this listener a failed load leaves the view VISIBLE; with it the
                    // view becomes GONE.
                    builder.controllerListener = LogoHideOnFailureListener(imageView)
                builder.load()
            }
        }
    }
    class LogoHideOnFailureListener(val imageView: ImageView?) : BaseControllerListener<Any?>() {
        override fun onFailure(id: String, throwable: Throwable) {
            super.onFailure(id, throwable)
            // super is called first, then the view is hidden; a null imageView is skipped.
            imageView?.visibility = View.GONE
        }
    }

}
