/*
 * A function object that, for a given media type, requests the "thumbnail-list" template through
 * InitMediaSessionTask.fetchTemplate. It supplies the device and app details captured at
 * construction and a fixed platform of "android". It differs from ThumbnailsObservableCallback
 * only in the request type string, and it returns fetchTemplate's result untyped.
 */
package com.symerex.client.connect.core.sequencer.tasks

import com.symerex.client.connect.core.media.constants.SupportedMediaType
import com.symerex.client.rest.CoreAPI

internal class FetchThumbnailTemplatesCallback(private val initMedia: InitMediaSessionTask,
                                               private val coreAPI: CoreAPI,
                                               private val deviceType: String?,
                                               private val appVersion: String,
                                               private val locale: String,
                                               private val deviceName: String?,
                                               private val firmware: String?) : (SupportedMediaType) -> Any? {

    private val platform = "android"

    override fun invoke(mediaType: SupportedMediaType): Any? {
        // "thumbnail-list" is the exact string CreateTemplateRequestCallback compares against to
        // choose the *_thumbnail_list_template keys.
        return InitMediaSessionTask.fetchTemplate(initMedia, "thumbnail-list", coreAPI, mediaType, deviceType, appVersion,
                locale, deviceName, firmware, platform)
    }
}
