/*
 * Picks the channels the active profile may play, both at start-up and for channel up and down.
 * Every choice goes through isChannelPlayable. It rejects channels whose media class is listed in
 * the client config's linear_ott_media_class array, and otherwise requires a purchase plus either
 * out-of-home support or the user being at home. getCurrentChannel prefers the profile's last
 * channel and falls back to a scan of the visible lineup. findAdjacentChannel rotates the lineup
 * so the scan starts after the current channel. With parental controls on, the rotated list goes
 * to findNextPlayableChannel, which loads program details for the first two playable channels
 * before EpgBatchFunction handles the rest.
 */
package com.symerex.client.connect.tv.playback

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentMapper
import com.symerex.client.connect.core.datasources.DataSourceMapper
import com.symerex.client.connect.core.epg.BatchProgramCallable
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.epg.EpgDataLoader
import com.symerex.client.connect.core.epg.LiveFilterManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.tv.settings.parental.TVParentalControlOverlay
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import app.di.DependencyComponent
import app.flags.FeatureFlags2 as FeatureFlags
import rx.Scheduler
import rx.Single
import rx.schedulers.Schedulers
import java.util.Collections

/**
 * A helper class for selecting which channels are available to play or watch live.
 */

object ChannelSelector {

    const val DEFAULT_INDEX = 0

    /**
     * Returns a single for the content data.
     */
    fun observeContent(): Single<ContentData> {
        // Channels load on the io scheduler and the result is mapped through ContentMapper(16);
        // the cast only adapts the mapper to the Func1 type that flatMap expects.
        return AppManager.sessionHelper.epgService.loadChannels()
            .toSingle()
            .subscribeOn(Schedulers.io())
            .flatMap(ContentMapper(16) as rx.functions.Func1<Any?, Single<ContentData>>)
    }

    /**
     * Returns the last watched channel if it is playable, else the first playable channel.
     */
    fun getCurrentChannel(): EpgChannel? {
        // This is the last channel id stored for the active profile; a null or empty id skips
        // straight to the lineup scan.
        val previousChannelID = ContentUtils.getActiveProfileLastChannelId()
        var channel: EpgChannel?
        // if there's a previous channel and lite UX mode is off, use it if we have access
        if (!previousChannelID.isNullOrEmpty() && !(AppManager.dependencies as DependencyComponent).profileManager.isLiteUXMode()) {
            EventLogger.getInstance().logDebug(ChannelSelector::class.java.simpleName, "previousChannelID is not empty id {}", previousChannelID)
            // The lookup can yield null, for example for an id no longer in the guide.
            // isChannelPlayable returns false for null, so a missing channel takes the same
            // fallback as an unplayable one.
            channel = AppManager.sessionHelper.epgService.getChannel(previousChannelID)

            val channelPlayable = isChannelPlayable(channel)
            EventLogger.getInstance().logDebug(ChannelSelector::class.java.simpleName, "channel Playable = {}", channelPlayable)
            if (channel == null || !channelPlayable) {
                EventLogger.getInstance().logDebug(ChannelSelector::class.java.simpleName, "getting first channel we have rights for")
                // The fallback is itself null when no visible channel is playable, so callers must
                // handle a null result.
                channel = findFirstPlayableChannel()
                EventLogger.getInstance().logDebug(ChannelSelector::class.java.simpleName, "first channel we have rights for: {}", channel?.channelId)
            }
        } else {
            // get the first channel we have rights for
            channel = findFirstPlayableChannel()
        }
        return channel
    }

    /** The channel playback starts on at launch: the one [getCurrentChannel] picks. */
    @JvmStatic
    fun findInitialChannel(): EpgChannel? = getCurrentChannel()

    /**
     * Ids are collected in list order, and one BatchProgramCallable fetches programs for all of
     * them at the current time. DataSourceMapper, bound to the same channel list, then maps the
     * batch result.
     */
    fun loadChannelDetails(channels: ArrayList<EpgChannel>): Single<*> {
        val channelIds = ArrayList<String?>()
        for (channel in channels) {
            channelIds.add(channel.channelId)
        }
        return Single.fromCallable(BatchProgramCallable(AppManager.sessionHelper.epgService, channelIds, TimeUtils.getCurrentTime(), 0))
            .flatMap(DataSourceMapper(channels, 11) as rx.functions.Func1<Any?, Single<Any?>>)
    }


    fun findFirstPlayableChannel(): EpgChannel? {
        val newList = AppManager.sessionHelper.epgService.visibleChannels
        // The scan runs over a copy of the lineup, so changes to the service's list during the
        // loop do not affect it. When hasItems reports no items, the scan is empty and the method
        // returns null.
        val channels = if (StringUtils.hasItems(newList)) Collections.unmodifiableList(ArrayList(newList)) else Collections.emptyList<EpgChannel>()
        for (channel in channels) {
            if (isChannelPlayable(channel)) {
                return channel
            }
        }
        return null
    }

    @JvmStatic
    fun findNextPlayableChannel(currentIndex: Int, list: List<EpgChannel>, scheduler: Scheduler): Single<*> {
        // An empty list emits a null value instead of an error, so subscribers see "no channel" as
        // null.
        if (StringUtils.isEmptyList(list)) {
            return Single.just<EpgChannel>(null)
        }

        val startingChannels = ArrayList<EpgChannel>()
        var i = 0
        // The loop stops after two playable channels or at the end of the list, leaving i one past
        // the last channel examined. Example: for [A, B, C, D] with only B, C and D playable,
        // startingChannels is [B, C], i is 3 and remaining is [D].
        while (startingChannels.size < 2 && i < list.size) {
            val channel = list[i]
            if (isChannelPlayable(channel)) {
                startingChannels.add(channel)
            }
            i++
        }

        // remaining is a subList view of the caller's list, not a copy, and goes to
        // EpgBatchFunction along with currentIndex.
        val remaining = if (i < list.size) list.subList(i, list.size) else Collections.emptyList<EpgChannel>()

        // Program details for the starting channels load on the given scheduler, and
        // EpgBatchFunction works from that result.
        return loadChannelDetails(startingChannels)
            .subscribeOn(scheduler)
            .flatMap(EpgBatchFunction(currentIndex, remaining, scheduler) as rx.functions.Func1<Any?, Single<Any?>>)
    }

    /**
     * Finds the channel relative to the current channel in the requested direction.  If there are
     * no channels in the requested direction, it will move to the opposite side.
     *
     * @param currentChannel Channel to find the adjacent channel relative to
     * @param direction Which direction to move
     * @param scheduler Scheduler to use during async due diligence
     */
    fun findAdjacentChannel(currentChannel: EpgChannel, scheduler: Scheduler, direction: TVParentalControlOverlay.ChannelChangeDirection): Single<*> {
        val newList = AppManager.sessionHelper.epgService.visibleChannels
        var channels = if (StringUtils.hasItems(newList)) Collections.unmodifiableList(ArrayList(newList)) else Collections.emptyList<EpgChannel>()
        // The copy is a mutable ArrayList because the list may be reversed in place below.
        channels = ArrayList(channels)

        // In favorites-only mode, only channels whose id is in the favorites set are kept, still
        // in lineup order.
        if (LiveFilterManager.getInstance().isFavoritesOnly) {
            val favoriteIdList = ArrayList<EpgChannel>()
            val favorites = (AppManager.dependencies as DependencyComponent).favoritesManager.favoriteChannelIds
            for (channel in channels) {
                if (favorites.contains(channel.channelId)) {
                    favoriteIdList.add(channel)
                }
            }
            channels = favoriteIdList
        }

        // Reversing for DOWN lets the same forward scan below walk the channels in descending
        // order.
        if (direction == TVParentalControlOverlay.ChannelChangeDirection.DIRECTION_DOWN) {
            Collections.reverse(channels)
        }

        // indexOf relies on EpgChannel equality and gives -1 when the current channel is not in
        // the possibly filtered list.
        val index = channels.indexOf(currentChannel)
        EventLogger.getInstance().logDebug(ChannelSelector::class.java.simpleName, "Filtered channel size: {}", channels.size)

        // Cycle the channels before the current one around to the end.
        val channels2 = ArrayList<EpgChannel>(channels.size)
        // Example: with index 1 in [A, B, C, D], the list becomes [C, D, A] and leaves out the
        // current channel. If the current channel is last, the list stays as is with the current
        // channel at the end. An index of -1 keeps the whole list in order, and an empty list
        // stays empty.
        if (index != channels.size - 1) {
            channels2.addAll(channels.subList(index + 1, channels.size))
            channels2.addAll(channels.subList(0, Math.max(index, 0)))
            channels = channels2
        }

        val componentDependencies = AppManager.dependencies as DependencyComponent
        // With parental controls on, the choice waits on program details through
        // findNextPlayableChannel. Otherwise the first channel that isChannelPlayable accepts is
        // emitted at once, or null when none is.
        return if (componentDependencies.getProfileManager().isParentalControlsEnabled()) {
            findNextPlayableChannel(0, channels, scheduler)
        } else {
            channels.forEach { channel ->
                if (isChannelPlayable(channel)) {
                    // A return inside the inline forEach lambda returns from findAdjacentChannel
                    // itself, ending the scan at the first match.
                    return Single.just(channel)
                }
            }
            Single.just<EpgChannel>(null)
        }
    }

    /**
     * The result is false for null and for any channel whose media class matches an entry of
     * linear_ott_media_class. For all other channels, only purchase and home status decide.
     */
    fun isChannelPlayable(channel: EpgChannel?): Boolean {
        if (channel != null) {
            val mediaClass = channel.mediaClass
            var skipLinearOTT = false
            if (StringUtils.hasText(mediaClass)) {
                val mediaClassArray = (AppManager.dependencies as DependencyComponent).clientConfig.getJSONArray("linear_ott_media_class")
                for (i in 0 until mediaClassArray.length()) {
                    if (mediaClassArray.optString(i) == mediaClass) {
                        skipLinearOTT = true
                        break
                    }
                }
            }

            if (!skipLinearOTT) {
                val havePurchased = ContentUtils.isPurchased(channel)
                val isOutOfHome = ContentUtils.isUserOutOfHome()
                (AppManager.dependencies as DependencyComponent).profileManager
                FeatureFlags.Overrides.load()
                // the current DMA check always reports false
                val isChannelPlayableInCurrentDMA = false
                EventLogger.getInstance().logDebug(ChannelSelector::class.java.simpleName, "channel number {} we have rights == {}, outOfHome == {} OOHEnabled == {} isChannelPlayableInCurrentDMA == {}",
                    channel.channelNumber, havePurchased, isOutOfHome, channel.outOfHomeEnabled, isChannelPlayableInCurrentDMA)
                // Example: a purchased channel while out of home is playable only if
                // outOfHomeEnabled is set. A purchased channel while at home is always playable,
                // and a channel that is not purchased never is.
                return havePurchased && (channel.outOfHomeEnabled || !isOutOfHome)
            }
        }
        return false
    }

}

/** The guide's channel lineup, in channel-number order. */
private val EpgDataLoader.visibleChannels: List<EpgChannel>
    get() = channels
