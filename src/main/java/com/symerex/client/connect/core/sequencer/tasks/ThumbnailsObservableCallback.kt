/*
 * A function object that, for a given media type, requests the "thumbnails" template through
 * InitMediaSessionTask.fetchTemplate. It passes the device and app details captured at
 * construction and a fixed "android" platform. It matches FetchThumbnailTemplatesCallback except
 * for the request type string.
 */
package com.symerex.client.connect.core.sequencer.tasks

import com.symerex.client.connect.core.media.constants.SupportedMediaType
import com.symerex.client.rest.CoreAPI

internal class ThumbnailsObservableCallback(private val initMedia: InitMediaSessionTask,
                                            private val coreAPI: CoreAPI,
                                            private val deviceType: String?,
                                            private val appVersion: String,
                                            private val locale: String,
                                            private val deviceName: String?,
                                            private val firmware: String?) : (SupportedMediaType) -> Any? {

    private val platform = "android"

    override fun invoke(mediaType: SupportedMediaType): Any? {
        // Because "thumbnails" is not "thumbnail-list", CreateTemplateRequestCallback maps this
        // request type to the *_thumbnails_template keys.
        return InitMediaSessionTask.fetchTemplate(initMedia, "thumbnails", coreAPI, mediaType, deviceType, appVersion, locale,
                deviceName, firmware, platform)
    }
}
