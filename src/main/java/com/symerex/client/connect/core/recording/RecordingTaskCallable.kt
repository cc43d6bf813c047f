/*
 * A Callable that returns a recording request chosen by type. Type 0 returns the legacy list-all
 * call as a Single, and type 1 returns the V53 series recordings request. Any other type logs the
 * group and builds a series creation request. That request uses the group's series id, the channel
 * infos for the group, RecordingManager's netpvr types and a value formatted from the app context.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.rest.data.CreateDalnoVik
import com.symerex.client.util.ExceptionFormatter

class RecordingTaskCallable(val source: Any?, val type: Int) : java.util.concurrent.Callable<Any?> {

    override fun call(): Any? {
        if (type == 0) {
            val allRecordingCall = (source as LegacyRecordingLoader).api.getListAllRecording()
            return allRecordingCall.toSingle()
        } else if (type == 1) {
            return (source as RecordingLoaderV53).api!!.getAllSeriesRecordings()
        } else {
            val seriesProgram = (source as DalnoVikGroup)
            EventLogger.getInstance().logDebug(RecordingManager.tag, "Create Series Recording: $seriesProgram")
            val channels = RecordingManager.getCreateSeriesChannelInfos(seriesProgram)
            val error = ExceptionFormatter.format(AppManager.getAppContext())
            val dalnoVik = CreateDalnoVik(seriesProgram.seriesId, RecordingManager.netpvrTypes, channels, error)
            return RecordingManager.api.createSeriesRecordings(dalnoVik).toSingle()
        }
    }
}
