/*
 * One Action1 class serves three separate callbacks, picked by the integer type, and casts the
 * three untyped values to whatever that branch needs. Type 0 receives a blackout flag and does one
 * of three things: it shows a blackout toast and cancels, it takes the no-quota path, or it opens
 * the recording options. Type 1 receives an error and passes it to the handler together with
 * dispatch and cancel actions. Any other type loads the first search result's image into a card.
 */
package com.symerex.client.connect.core.recording

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.util.StringUtils
import app.details.info.EpisodeCardBinder
import app.request2.SearchResult

class RecordingBlackoutAction(val type: Int,
                              val one: Any?,
                              val two: Any?,
                              val three: Any?)
    : rx.functions.Action1<Any> {

    /**
     * This constructor builds the type 1 form. The order is handler, callback, data, which matches
     * the casts for one, two and three in that branch.
     */
    constructor(data: ContentData, callback: RecordingCallback?,
                handler: RecordingActionHandler) : this(1, handler, callback, data) { }

    override fun call(any: Any) {
        if (type == 0) {
            val isBlackout = any as Boolean
            val handler = one as RecordingActionHandler
            val callback = two as RecordingCallback
            val data = three as ContentData

            if (isBlackout) {
                val presenter = handler.presenter!!
                val message = presenter.strings.getString(R.string.alert_record_blackout_message)
                ToastHelper.show(presenter.context, message, ToastHelper.Duration.LONG)
                RecordingActionsBase.notifyCancelled(callback)
            } else if (RecordingManager.quotaType == QuotaType.ZERO) {
                handler.presenter!!.onQuotaUnavailable(callback)
            } else {
                handler.presenter!!.showRecordingOptions(data, callback)
            }
        } else if (type == 1) {
            val error = any as Throwable
            val handler = one as RecordingActionHandler
            val data = three as ContentData
            val callback = two as RecordingCallback?
            val cancelAction = RecordingCancelAction(handler, callback, 0)
            val action = RecordingDispatchAction(handler, data, callback, 0)

            handler.handleRecordingError(error, action, cancelAction)
        } else {
            val parent = one as EpisodeCardBinder
            val results = any as SearchResult
            val meta = two as ViewGroup?
            val action = three as ImageView
            // The image loads only when the meta view is null or not VISIBLE and at least one
            // result exists. A cached load is tried first, and load runs only when loadCached
            // returns false.
            val isLabelVisible = null != meta && meta.visibility == View.VISIBLE

            if (StringUtils.isNotEmpty(results.items) && !isLabelVisible) {
                val result = results.items[0]

                if (!parent.imageCache.loadCached(action, result)) {
                    parent.imageCache.load(action, result)
                }
            }
        }
    }
}
