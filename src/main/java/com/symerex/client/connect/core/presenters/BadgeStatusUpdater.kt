/*
 * Fills the recording and "new" fields of a BadgeInfo from a content item. Both dependencies are
 * read from AppManager.dependencies when an instance is built. That component must therefore
 * already be set up, and be a DependencyComponent, before a BadgePresenter is created.
 */
package com.symerex.client.connect.core.presenters

import app.di.DependencyComponent
import app.personalization.RecentsRepository
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingStatusTracker
import com.symerex.client.rest.data.ProgramData

class BadgeStatusUpdater {
    @JvmField
    val recentsModel: RecentsRepository = (AppManager.dependencies as DependencyComponent).recentsModel
    @JvmField
    val recordingManager: RecordingManager = (AppManager.dependencies as DependencyComponent).recordingManager
    fun updateRecordingStatus(info: BadgeInfo, data: ContentData) {
        
        // With no entry, the info keeps its earlier status. scheduledDate changes only for a
        // "scheduled" entry, so other statuses leave an earlier date in place.
        val activeRecording: RecordingStatusTracker.RecordingEntry? = RecordingStatusTracker(data, recordingManager).resolveNextEntry()
        if (activeRecording != null) {
            info.recordingStatus = activeRecording.status
            if (activeRecording.status == "scheduled") {
                info.scheduledDate = activeRecording.startTime
            }
        }
    }

    companion object {
        @JvmStatic
        fun updateIsNew(info: BadgeInfo, data: ContentData) {
            when (data.type) {
                ContentData.Type.PROGRAM, ContentData.Type.INDIVIDUAL_RECORDING -> {
                    val program: ProgramData? = data.program
                    if (program != null) {
                        info.isNew = !program.is_repeat
                        return
                    }
                    info.isNew = false
                    return
                }
                else -> {
                    val children = data.getChildren()
                    if (children != null) {
                        for (item in children) {
                            val program: ProgramData? = item!!.program
                            if (program != null && !program.is_repeat) {
                                info.isNew = true
                                return
                            }
                        }
                    }
                    info.isNew = false
                }
            }
        }
    }
}
