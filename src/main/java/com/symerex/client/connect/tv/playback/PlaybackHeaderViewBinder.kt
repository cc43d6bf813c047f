/*
 * Fills a ContentInfoViewHolder from a ContentData, leaving a field empty when its data is
 * missing. A null content leaves the holder as it was. bindHeader only makes the header visible,
 * and unsubscribe cancels and clears headerSubscription.
 */
package com.symerex.client.connect.tv.playback

import android.view.View
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.util.TimeUtils
import rx.Subscription

/**
 * Binds what plays (channel, title, program, air time) into the header of the loading, standby
 * and playback screens.
 */
class PlaybackHeaderViewBinder {
    @JvmField
    val logger: EventLogger = EventLogger.getInstance()

    @JvmField
    var headerSubscription: Subscription? = null

    fun bindContent(contentData: ContentData?, holder: ContentInfoViewHolder) {
        if (contentData == null) {
            return
        }
        val channel = contentData.epgChannel
        holder.channelNumText.text = if (channel != null && channel.channelNumber >= 0) channel.channelNumber.toString() else ""
        holder.seriesTitleText.text = contentData.title ?: contentData.name ?: ""
        holder.programInfoText.text = contentData.subtitle ?: ""
        val start = contentData.startTime
        val end = contentData.endTime
        // Times are taken as seconds and scaled to milliseconds, e.g. start 3600 and end 5400 show
        // two times 30 minutes apart; unless both are positive and the end is later, the air time
        // is empty.
        holder.airtimeInfoText.text = if (start > 0 && end > start) {
            TimeUtils.formatTime(start * 1000L, "h:mm a") + " - " + TimeUtils.formatTime(end * 1000L, "h:mm a")
        } else {
            ""
        }
        holder.channelLogo.setImageURI(contentData.imageUrl)
    }

    fun bindHeader(holder: ContentInfoViewHolder) {
        holder.header.visibility = View.VISIBLE
    }

    fun unsubscribe() {
        headerSubscription?.unsubscribe()
        headerSubscription = null
    }
}
