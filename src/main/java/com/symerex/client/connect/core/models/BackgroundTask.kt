/*
 * Runs one of three jobs as a Callable, reading caller, param1 and param2 differently for each.
 * Type 0 searches a season's episodes across all pages and keeps those not yet available inside
 * the lineup's DMA. Type 1 sends a recording action. Any other type saves recents and signals the
 * change. If caller or param2 is not the class that type expects, call throws ClassCastException.
 */
package com.symerex.client.connect.core.models

import app.di.DependencyComponent
import com.symerex.client.rest.data.RecentsListItem as RecentsPojo
import app.personalization.RecentsRepositoryImpl
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.RecordingInput
import com.symerex.client.util.ExceptionFormatter as DeviceUtils
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import java.util.ArrayList
import java.util.concurrent.Callable

class BackgroundTask(val caller: Any?, val param1: String, val param2: Any?, val type: Int) : Callable<Any> {
    override fun call(): Any {
        // type selects the work: 0 loads upcoming episodes, 1 sends a recording action, otherwise saves recents
        when (type) {
            0 -> {
                val model = caller as SeasonModel
                val source = model.createEpisodeSource(param1, param2 as String)
                val request = source.extra as SearchRequest
                // These filters go on the source's SearchRequest before fetchAllPages runs, so
                // every page is filtered the same way; source.extra must be a SearchRequest.
                request.addParam("start_time", TimeUtils.startTime(5).toString(), false)
                request.setRefType(SearchRequest.RefType.PROGRAM)

                val episodes = model.fetchAllPages(source)
                val available = ArrayList<ContentData>()
                val manager = (AppManager.dependencies as DependencyComponent).epgDmaManager

                for (episode in episodes) {
                    // An episode is kept only when it is not yet available and falls in the DMA
                    // of the lineup.
                    if (!episode.isAvailable && manager.isInDma(episode, manager.validRegions)) {
                        available.add(episode)
                    }
                }

                // The list comes back wrapped in an RxJava 1 single, not as a bare list.
                return rx.internal.util.ScalarSynchronousSingle.create(available)
            }

            1 -> {
                val recording = caller as Recording
                val action = param2 as String
                val requestBody = RecordingInput()

                // Each field is set only from a non-empty value, so the others stay at
                // RecordingInput's defaults.
                if (StringUtils.isNotEmpty(DeviceUtils.getDeviceId(AppManager.getAppContext()))) {
                    requestBody.client_device_id = DeviceUtils.getDeviceId(AppManager.getAppContext())
                }
                if (StringUtils.isNotEmpty(recording.program_id)) {
                    requestBody.program_id = recording.program_id
                }
                if (StringUtils.isNotEmpty(recording.id)) {
                    requestBody.recording_id = recording.id
                }
                if (StringUtils.isNotEmpty(param1)) {
                    requestBody.post_roll_duration = param1
                }

                // Every netpvr type is sent as a string, and the API call's result is returned
                // unchanged.
                requestBody.recording_devices = RecordingManager.netpvrTypes.map { it.toString() }
                return RecordingManager.api.sendRecordingRequest(action, requestBody)
            }

            else -> {
                val repository = caller as RecentsRepositoryImpl
                @Suppress("UNCHECKED_CAST")
                val items = param2 as List<RecentsPojo>
                repository.store.saveRecents(param1, items)

                // The signal comes after the save, so a subscriber reacting to true runs after
                // saveRecents has returned; a null changes subject skips only the signal.
                repository.changes?.onNext(true)

                return true
            }
        }
    }
}
