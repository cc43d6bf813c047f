/*
 * Finds the channel id behind the host's current content, and the host must be a TvMainFragment or
 * the cast throws. Channel content gives its own id. A recording or program from the current
 * player gives its channel id only in live mode or while now lies within its start and end times,
 * both ends inclusive. Every other case gives null.
 */
package com.symerex.client.connect.tv.playback

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.tv.ContentHost
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.util.TimeUtils
import app.playback.MediaSessionManager

fun ContentHost.resolveChannelId(): String? {
    var channelId: String? = null

    val host = this as TvMainFragment
    val userModel = host.userExperienceModel
    val userContent = userModel.content
    val player = MediaSessionManager.getInstance().currentPlayer

    when (userContent?.type) {
        ContentData.Type.CHANNEL -> channelId = userContent.id
        ContentData.Type.INDIVIDUAL_RECORDING -> {
            val recording = player?.getRecording()
            if (recording != null && (host.isLiveMode() || TimeUtils.nowMillis().let { now -> recording.start_time <= now && now <= recording.end_time })) {
                channelId = recording.channel_id
            }
        }
        ContentData.Type.PROGRAM -> {
            val program = player?.getProgramData()
            if (program != null && (host.isLiveMode() || TimeUtils.nowMillis().let { now -> program.start_time <= now && now <= program.end_time })){
                channelId = program.channel_id
            }
        }
        else -> {}
    }
    return channelId
}
