/*
 * Serves as a RecordingMapper whose call does one of three things, chosen by kind. Kind 0
 * refreshes an EpgDmaManager and re-emits the channel list unchanged as a single-value observable.
 * Kind 1 builds the guide's per-channel program lists for an EpgDataLoader2. It keeps channels in
 * valid regions, fills each with placeholder slots across the remaining window, overlays real
 * programs only for channels near the last watched one, and stores the result on the loader. Any
 * other kind treats owner as a function and applies it to the input.
 */
package com.symerex.client.connect.core.epg

import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.util.StringUtils
import app.di.DependencyComponent
import functions.RecordingMapper
import rx.internal.util.ScalarSynchronousObservable
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedList

class EpgFunction(@JvmField val owner: Any?, @JvmField val kind: Int) :
    RecordingMapper {
    @Suppress("UNCHECKED_CAST")
    override fun call(input: Any?): Any? {
        return when (kind) {
            0 -> {
                owner as EpgDmaManager
                val channels = input as List<*>
                // The manager's DMA data is prepared before the channel list is emitted unchanged.
                owner.refresh()
                ScalarSynchronousObservable.create(channels)
            }

            1 -> {
                val loader = owner as EpgDataLoader2
                val allChannels = input as List<EpgChannel>
                loader.logger.logDebug("EPG", "Requested all channels from Loader, building EPG Channels with TBA data...")
                val epgChannels = ArrayList<EpgChannel>()
                // Keep only the channels whose region is valid
                val validRegions = loader.dmaManager.getValidRegions()
                // Channels keep their incoming order, which the index window below relies on.
                for (channel in allChannels) {
                    if (validRegions.contains(channel.region)) {
                        epgChannels.add(channel)
                    }
                }
                // Build list of channelIds that need real program data
                val channelIdsForRealPrograms: List<String>
                if (StringUtils.isEmpty(epgChannels)) {
                    channelIdsForRealPrograms = Collections.emptyList()
                } else {
                    val lastWatchedChannelId = ContentUtils.getActiveProfileLastChannelId()
                    // Falls back to index 0 when there is no last watched channel or it was
                    // filtered out.
                    var lastWatchedIndex = 0
                    if (!StringUtils.isEmptyText(lastWatchedChannelId)) {
                        val foundIndex = epgChannels.indexOfFirst { channel -> channel.channelId == lastWatchedChannelId }
                        if (foundIndex >= 0) {
                            lastWatchedIndex = foundIndex
                        }
                    }
                    // Up to 7 channels on each side of the last watched one
                    val prevChannelsIndex = Math.max(0, lastWatchedIndex - 7)
                    val nextChannelsIndex = Math.min(epgChannels.size, lastWatchedIndex + 7 + 1)
                    channelIdsForRealPrograms = epgChannels.subList(prevChannelsIndex, nextChannelsIndex).map { channel -> channel.channelId }
                }

                val settings = loader.settings
                val referenceTs = settings.currentTime
                val windowStart = settings.windowStart
                val windowRemaining = settings.remainingWindow

                val result = LinkedList<ChannelPrograms>()
                val tbaList = LinkedList<ProgramWrapper>()
                val TBA = (AppManager.dependencies as DependencyComponent).stringProvider.getString(R.string.tba)

                var progslot_start = 0L
                // Example: a remaining window of 70 minutes with 30-minute slots gives slots of
                // 30, 30 and 10 minutes, each starting at windowStart plus the time already
                // covered.
                while (progslot_start < windowRemaining) {
                    // Guarantee last entry goes until end of window
                    val progslot_duration = Math.min(settings.tbaDuration, windowRemaining - progslot_start)
                    tbaList.add(ProgramWrapper(progslot_start + windowStart, TBA, progslot_duration, ""))
                    progslot_start += progslot_duration
                }

                for (epgChannel in epgChannels) {
                    // Each channel gets its own copy of the list, though the placeholder wrappers
                    // in it are shared.
                    val channelPrograms = ChannelPrograms(epgChannel, LinkedList(tbaList))
                    result.add(channelPrograms)
                }

                if (StringUtils.isNotEmpty(channelIdsForRealPrograms)) {
                    val epgDataBase = AppManager.sessionHelper.getEpgService().database
                    val startTime = windowStart
                    // Real programs are fetched over the full window duration, while the
                    // placeholders cover only the remaining window from windowStart.
                    val endTime = startTime + settings.windowDuration

                    val realPrograms = ArrayList<ProgramData>()
                    epgDataBase.getProgramsByChannelIdsAndTimeRange(channelIdsForRealPrograms, startTime, endTime, realPrograms)
                    val realProgramsMap = ProgramUtils.groupProgramsByChannel(channelIdsForRealPrograms, realPrograms)

                    ProgramUtils.computeDiffsByChannel(result, realProgramsMap)
                }

                // represents current number of programs - used on next condition
                loader.pendingPrograms = result

                result
            }

            else -> {
                (owner as (Any?) -> Any?)(input) as List<*>
            }
        }
    }
}
