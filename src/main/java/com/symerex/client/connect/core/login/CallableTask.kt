/*
 * Packages one of two deferred jobs as a Callable, and which public constructor built it fixes the
 * kind. Kind 0 holds a ProfileManager in source; when called, it returns that manager's
 * switchActiveProfileSingle result for the series id and flag. Kind 1 holds a channel-id list in
 * source; when called, it logs the request and cancels the series' recordings through
 * RecordingManager's guide API, either on all channels or only on the listed ones.
 */
package com.symerex.client.connect.core.login

import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.util.StringUtils
import java.util.concurrent.Callable

// Shared callable: kind 0 delegates to ProfileManager, any other kind cancels a series recording.
class CallableTask private constructor(val kind: Int, val source: Any, val seriesId: String, val acrossAllChannels: Boolean) : Callable<Any?> {
     constructor(source: ProfileManager, seriesId: String, acrossAllChannels: Boolean) : this(0, source, seriesId, acrossAllChannels)

     constructor(seriesId: String, channelIds: List<*>, acrossAllChannels: Boolean) : this(1, channelIds, seriesId, acrossAllChannels)

     override fun call(): Any? {
         if (kind == 0) {
             return (source as ProfileManager).switchActiveProfileSingle(seriesId, acrossAllChannels)
         }
         // Any kind other than 0 can only come from the list constructor, so source is the channel
         // list here.
         val channelIds = source as List<String>
         EventLogger.getInstance().logDebug(RecordingManager.tag, "Cancel Series Recording on channels: " + channelIds + " isAcrossAllChannels=" + acrossAllChannels)
         val guideRecordingApi = RecordingManager.api
         val favoriteChannelIdsCsv = StringUtils.csv(channelIds)

         // Both branches call the guide API and return its first answer as a Single.
         return if (acrossAllChannels) {
             guideRecordingApi.service
                     .cancelSeriesRecordingsAcrossAllChannels(guideRecordingApi.getSessionId(), guideRecordingApi.getUserId(), seriesId)
                     .toSingle()
         } else {
             guideRecordingApi.service
                     .cancelSeriesRecordings(guideRecordingApi.getSessionId(), guideRecordingApi.getUserId(), seriesId, favoriteChannelIdsCsv)
                     .toSingle()
         }
     }
 }
