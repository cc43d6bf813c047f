/*
 * Saves a template returned by a thumbnail request into shared preferences, choosing the key from
 * the media type and the request type. The callback is built with the InitMediaSessionTask that
 * owns the preferences manager, the request type string and the media type. When invoked, it
 * writes only if the response carries a template.
 */
package com.symerex.client.connect.core.sequencer.tasks

import com.symerex.client.connect.core.media.constants.SupportedMediaType
import com.symerex.client.rest.data.TemplateResponse

internal class CreateTemplateRequestCallback(private val initMedia: InitMediaSessionTask,
                                             private val requestType: String,
                                             private val mediaType: SupportedMediaType) : (TemplateResponse) -> Unit {

    override fun invoke(response: TemplateResponse) {
        val sharedPrefsManager = initMedia.sharedPrefsManager
        // Any request type other than "thumbnail-list" selects the single-thumbnail key, so
        // "thumbnails" with ordinal 1 writes vod_thumbnails_template.
        val isList = "thumbnail-list" == requestType
        val template = response.template
        if (template != null) {
            val editor = sharedPrefsManager.editor
            // Ordinals follow the declaration order of SupportedMediaType
            when (mediaType.ordinal) {
                0 -> editor.putString(if (isList) "live_thumbnail_list_template" else "live_thumbnails_template", template)
                1 -> editor.putString(if (isList) "vod_thumbnail_list_template" else "vod_thumbnails_template", template)
                2 -> editor.putString(if (isList) "recording_thumbnail_list_template" else "recording_thumbnails_template",
                        template)
            }
            // This runs even when the ordinal matched no branch above, in which case nothing new
            // was put.
            editor.apply()
        }
    }

}
