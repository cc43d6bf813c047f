/*
 * Debounces channel changes, so each channel pushed into channelChangeSubject restarts a 200 ms
 * window on the main thread and only the last channel of a burst plays. Playing builds ContentData
 * from the channel and starts a TimingLogger. It then hands a PlaybackTiming with autoPlay off to
 * a new PlaybackHelper.
 */
package com.symerex.client.connect.tv.playback

import android.util.TimingLogger
import com.symerex.client.connect.core.KotlinFunctionAdapter
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.tv.ContentHost
import com.symerex.client.connect.tv.menu.MenuHost
import app.player.PlaybackTiming
import rx.subjects.PublishSubject
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * Encapsulates channel change, channel debounce behavior, playback start.
 */
class DebouncingChannelPlayer(
    val uiActionHandler: ContentHost,
    val uiFragmentInterface: MenuHost
) {

    /**
     * Callers push channels here with onNext; the init block subscribes once and discards the
     * returned Subscription.
     */
    val channelChangeSubject: PublishSubject<EpgChannel> = PublishSubject.create()

    init {

        // Example: channels pushed at 0, 100 and 250 ms play only the 250 ms one, at 450 ms, if
        // nothing else follows.
        channelChangeSubject
            .debounce(200L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .doOnNext(
                KotlinFunctionAdapter(
                    { channel ->
                        EventLogger.getInstance().logVerbose("ChannelChangeHelper", "channel $channel passed debounce")
                        EventLogger.getInstance().logDebug(
                            "ChannelChangeHelper", "channel change: play channel ref id {} media id {} ({} - {})",
                            channel.channelId, channel.mediaId,
                            channel.channelNumber, channel.channelName
                        )

                        val timingLogger = TimingLogger("PlaybackStartTime", "channel change")
                        timingLogger.addSplit("determined channel to play")

                        val data = ContentDataFactory.fromChannel(channel)
                        // A new helper is built for each played channel, so no helper state is
                        // shared between channel changes.
                        val helper = PlaybackHelper(uiActionHandler, uiFragmentInterface)

                        val params = PlaybackTiming(data)
                        params.timingLogger = timingLogger
                        params.autoPlay = false
                        helper.startRequest(params)
                    },
                    22
                )
            ).subscribe()
    }
}
