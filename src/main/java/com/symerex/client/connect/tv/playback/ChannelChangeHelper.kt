/*
 * Keeps the state of a channel up/down change in one helper and drives it through static companion
 * functions that Java can call. Each search looks up the channel adjacent to the last one found,
 * or to the playing channel, and stores the result in currentChannel, so repeated searches step
 * one channel further each time. finishTuning sends the found channel to the debouncing player and
 * resets all state, so the next change starts again from the playing channel.
 */
package com.symerex.client.connect.tv.playback

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.tv.ContentHost
import com.symerex.client.connect.tv.menu.MenuHost
import com.symerex.client.connect.tv.settings.parental.TVParentalControlOverlay.ChannelChangeDirection
import rx.Observable
import rx.schedulers.Schedulers

/**
 * Channel up/down of the TV remote. The key down starts a search for the next playable channel in
 * the key's direction, starting from the channel already found (or the one playing); the key up
 * tunes to the channel found once the search has settled.
 */
class ChannelChangeHelper(val host: ContentHost, val navigator: MenuHost) {
    /**
     * The caller sets this before a search; while it is null, startChannelSearch returns without
     * searching.
     */
    var direction: ChannelChangeDirection? = null
    var channelSearch: ChannelSearch? = null

    /** The channel the last search settled on. */
    var currentChannel: EpgChannel? = null
    val player = DebouncingChannelPlayer(host, navigator)

    /** A running search; [observable] emits the channel it settles on. */
    class ChannelSearch(val observable: Observable<EpgChannel>)

    companion object {
        private const val TAG = "ChannelChangeHelper"

        @JvmStatic
        fun startChannelSearch(helper: ChannelChangeHelper) {
            val direction = helper.direction ?: return
            val from = helper.currentChannel
                ?: AppManager.sessionHelper.epgService.getChannel(helper.host.resolveChannelId())
            if (from == null) {
                EventLogger.getInstance().logInfo(TAG, "startChannelSearch: no current channel")
                return
            }
            val observable = ChannelSelector.findAdjacentChannel(from, Schedulers.io(), direction)
                .toObservable()
                .map { it as EpgChannel }
                .doOnNext { helper.currentChannel = it }
                .cache()
            helper.channelSearch = ChannelSearch(observable)
            // Subscribing here starts the lookup at once, so currentChannel updates even if nobody
            // else subscribes; errors are only logged.
            observable.subscribe({}, { e -> EventLogger.getInstance().logError(TAG, "channel search failed: {}", e) })
        }

        /** The running search has ended: the next one starts from the channel it found. */
        @JvmStatic
        fun commitChannelChange(helper: ChannelChangeHelper) {
            helper.channelSearch = null
            startChannelSearch(helper)
        }

        /** Tunes to the channel found, without waiting for a search. */
        @JvmStatic
        fun tuneDirectly(helper: ChannelChangeHelper) {
            finishTuning(helper)
        }

        /** Plays the channel the search settled on and ends the change. */
        @JvmStatic
        fun finishTuning(helper: ChannelChangeHelper) {
            val channel = helper.currentChannel
            // currentChannel is read before everything is cleared; the reset happens even when no
            // channel was found, and then nothing is played.
            helper.channelSearch = null
            helper.currentChannel = null
            helper.direction = null
            if (channel != null) {
                helper.player.channelChangeSubject.onNext(channel)
            }
        }
    }
}
