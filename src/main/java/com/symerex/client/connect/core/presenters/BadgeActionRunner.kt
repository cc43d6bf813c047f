/*
 * Runs one of several deferred UI or recording steps as an rx Action, choosing the step by kind
 * and taking its inputs from three untyped constructor arguments. Each branch casts first, second
 * and third to the types it needs. A caller must therefore pass them in the order and types that
 * branch expects, or call() throws a ClassCastException. Kind 0 is the completion step of
 * BadgePresenter.bindView. Kinds 1 to 3 hand off to a RecordingActionHandler or its presenter, and
 * any other kind logs recording info through EventLogger and RecordingManager.
 */
package com.symerex.client.connect.core.presenters

import android.view.View
import functions.Action
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.recording.RecordingActionHandler
import com.symerex.client.connect.core.recording.RecordingActionsBase
import com.symerex.client.connect.core.recording.RecordingCallback
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.SeriesEpisodeRecordingsModel
import com.symerex.client.connect.core.recording.DalnoVikModel
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.rest.data.Recording

class BadgeActionRunner(private val kind: Int, private val first: Any?, private val second: Any?, private val third: Any? ) : Action{

        override fun call() {
            

            when(kind)
            {
                0 -> {val presenter = first as BadgePresenter
                    val loadingBadgeView = second as BadgeView
                val clickView = third as View?
                if (clickView != null && AppManager.sessionHelper.getVoiceOver().isAccessibilityActive) {
                    val accessibilityInfo = loadingBadgeView.accessibilityInfo
                    val contentDescription = clickView.contentDescription.toString()
                    clickView.contentDescription = contentDescription.replace("{}", accessibilityInfo)
                }}
                1 -> { val handler = first as RecordingActionHandler
                    val contentData = second as ContentData
                val callback =    third as RecordingCallback
                handler.setDalnoVik(contentData,callback)}
                2 -> {  val handler = first as RecordingActionHandler
                    val getSeriesItem = second as DalnoVikModel
                val callback =    third as RecordingCallback
                    val presenter = handler.presenter
                    // With no presenter nothing happens on this path, so the callback is neither
                    // completed nor failed.
                    if (presenter != null) {
                        presenter.hideProgress()
                        // With an empty channel list there is nowhere to record the series, so the
                        // user gets a toast and the callback a failure instead of the picker.
                        if (getSeriesItem.options.channelSelection.channels.isNotEmpty()) {
                            presenter.showDalnoVik(getSeriesItem, callback)
                        } else {
                            ToastHelper.show(
                                presenter.context,
                                presenter.stringProvider.getString(R.string.cannot_record_series_message),
                                ToastHelper.Duration.LONG,
                               24
                            )
                            RecordingActionsBase.notifyFailure(callback)
                        }
                    }}
                3 -> { val handler = first as RecordingActionHandler
                    val recordings = second as SeriesEpisodeRecordingsModel
                val callback =  third as RecordingCallback
                handler.deleteSeriesEpisodes(recordings,callback)}
                else -> { val recording = first as Recording
                val status = second as String?
                    val action = third as String
                EventLogger.getInstance().contentInfo.update(recording.id,
                    false,
                    "",
                    recording.shared_ref_id,
                    status,
                    recording.channel_id)
                RecordingManager.logRecordingInfo(action)}
            }

        }
    }
