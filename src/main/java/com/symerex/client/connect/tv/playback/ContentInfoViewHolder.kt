/*
 * Looks up the player overlay's content info views once, when built from an inflated layout, and
 * keeps them in read-only properties so overlay code can set the channel number, titles, airtime,
 * quality, rating, logo and header controls without searching the view tree again.
 */
package com.symerex.client.connect.tv.playback

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.arvigwifi.tv.platform.R
import com.facebook.drawee.view.SimpleDraweeView

/**
 * View holder for the channel information layout in the player overlay
 */
class ContentInfoViewHolder
/**
 * Constructor...
 *
 * @param view the inflated view that this holder is built on
 */
    (view: View) {

    val channelNumText: TextView
    val seriesTitleText: TextView
    val programInfoText: TextView
    val airtimeInfoText: TextView
    val mediaQualityText: TextView
    val parentalRatingText: TextView
    // A Fresco view, which loads its image from a URI it is given.
    val channelLogo: SimpleDraweeView
    // Nullable, like networkIdentifierIcon, so layouts without these views still work and callers
    // must check for null before use.
    val favoriteIcon: ImageView?
    val networkIdentifierIcon: ImageView?
    val header: View
    val backButton: View
    val replayHeader: View

    init {
        header = view.findViewById(R.id.content_info_header_layout)
        backButton = view.findViewById(R.id.back_btn)
        replayHeader = view.findViewById(R.id.button_replay_hint)
        channelNumText = view.findViewById(R.id.txt_channel_num)
        seriesTitleText = view.findViewById(R.id.txt_series_title)
        programInfoText = view.findViewById(R.id.txt_program_info)
        airtimeInfoText = view.findViewById(R.id.txt_airtime_info)
        mediaQualityText = view.findViewById(R.id.media_quality)
        parentalRatingText = view.findViewById(R.id.parental_rating)
        channelLogo = view.findViewById(R.id.img_channel_logo)
        favoriteIcon = view.findViewById(R.id.favorite_icon)
        networkIdentifierIcon = view.findViewById(R.id.media_player_network_identifier)
    }
}
