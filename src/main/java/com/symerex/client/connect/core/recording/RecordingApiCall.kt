/*
 * Callable that picks a recording REST request by kind and returns it converted with toSingle.
 * Kind 0 treats the payload as a program id and requests the recorded program's details.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.rest.data.UpdateDalnoVik
import java.util.concurrent.Callable

internal class RecordingApiCall(
  private val payload: Any?,
  private val kind: Int
): Callable<Any?> {
  override fun call(): Any? {
    return when (kind) {
      0 -> {
        val programId = payload as String
        val api = RecordingManager.api
        
        api.service.getRecordedProgramDetails(programId).toSingle()
      }
      else -> {
        // Any other kind needs a DalnoVikGroup. Its series id and channel infos, together with
        // RecordingManager.netpvrTypes, form the UpdateDalnoVik rule, which is sent with the
        // session id and user id.
        val group = payload as DalnoVikGroup
        val logger = EventLogger.getInstance()
        logger.logDebug(RecordingManager.tag, "Update Series Recording Rules: $group")
        
        val channelInfos = RecordingManager.getCreateSeriesChannelInfos(group)
        val rule =
          UpdateDalnoVik(group.seriesId, RecordingManager.netpvrTypes, channelInfos)
        
        val api = RecordingManager.api
        val userId = api.getUserId()
        val sessionId = api.getSessionId()
        
        api.service.updateSeriesRecordings(sessionId, userId, rule).toSingle()
      }
    }
  }
}
