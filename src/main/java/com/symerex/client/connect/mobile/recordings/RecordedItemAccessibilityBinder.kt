/*
 * Builds the spoken content description for a recorded item's tile from its metadata and sets it
 * on the tile's root layout.
 */
package com.symerex.client.connect.mobile.recordings

import com.arvigwifi.tv.platform.R
import app.playback2.ContentViewHolder
import strings.StringProvider
import app.tiles.OptionsItemMetadata
import com.symerex.client.connect.core.recording.RecordingItemViews
import com.symerex.client.util.StringUtils

class RecordedItemAccessibilityBinder : ContentViewHolder() {
    // The base also serves scaled video views; a recorded tile has no scale.
    override fun measureScale(t: Any?): Float = 1f
    override fun applyScale(t: Any?, f: Float) {}

    override fun bindDetails(recordingItemViews: RecordingItemViews?, optionsItemMetadata: OptionsItemMetadata?) {
        // If either argument is null, the method returns and the existing description stays as it
        // is.
        val vh = recordingItemViews ?: return
        val metadata = optionsItemMetadata ?: return
        // The cast throws ClassCastException unless target is a StringProvider.
        val provider = target as StringProvider
        val rating =
            "${provider.getString(R.string.accessibility_rated)} ${metadata.rating}"
        val channelName = metadata.channelName
        val channelPrompt =
            if (StringUtils.isEmpty(channelName)) "" else
                "${provider.getString(R.string.accessibility_on)} $channelName"
        val usageRights =
            if (metadata.isPurchased) provider.getString(R.string.accessibility_button) else ""
        val description = StringUtils.buildContentDescription(
            metadata.titleText,
            metadata.secondaryText,
            metadata.qualityText,
            rating,
            channelPrompt,
            usageRights
        )
        vh.rootLayout.contentDescription = description
    }
}
