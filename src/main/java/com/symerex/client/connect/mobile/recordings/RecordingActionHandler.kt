/*
 * Picks mobile or Android TV recording behaviour when it is constructed. The mobile constructor
 * keeps the Activity as delegate and builds a RecordingActionsPresenter. The TV constructors build
 * one TvRecordingActions that serves as both delegate and presenter, and they switch platformMode
 * to TV. recordingActions and showOptions then branch on platformMode, and on mobile with mode 4,
 * showOptions also backs out of a DetailsPlaybackActivity after the options are shown.
 */
package com.symerex.client.connect.mobile.recordings

import android.app.Activity
import android.content.Context
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingActionHandler as BaseRecordingActionHandler
import com.symerex.client.connect.core.recording.RecordingActionsBase
import com.symerex.client.connect.core.recording.RecordingCallback
import com.symerex.client.connect.core.recording.RecordingView
import com.symerex.client.connect.tv.ContentHost
import com.symerex.client.connect.tv.menu.MenuHost
import com.symerex.client.connect.tv.settings.recording.TvRecordingActions
import app.details2.DetailsPlaybackActivity

/**
 * Handle showing show and movie recording record/remove action dialog.
 */
open class RecordingActionHandler : BaseRecordingActionHandler {

    /**
     * Starts as mobile, and in this class only the TV constructors change it.
     */
    var platformMode = MODE_MOBILE

    /**
     * Holds the Activity in mobile mode and the TvRecordingActions in TV mode, so casts on it must
     * match platformMode.
     */
    val delegate : Any

    /** The actions that handle record requests for the current platform. */
    val recordingActions: RecordingActionsBase
        get() = when (platformMode) {
            MODE_ANDROID_TV -> delegate as TvRecordingActions
            else -> presenter!!
        }

    constructor(activity: Activity, recordingUIDelegate: RecordingView) : super() {
        delegate = activity
        presenter = RecordingActionsPresenter(activity, recordingUIDelegate)
    }

    constructor(context: Context, menu: MenuHost, host: ContentHost) : super() {
        platformMode = MODE_ANDROID_TV
        delegate = TvRecordingActions(context, menu, host)
        // The same TV actions object doubles as presenter, so base-class code that uses presenter
        // reaches TvRecordingActions.
        presenter = delegate as RecordingActionsBase
    }

    /**
     * Chains to the TV constructor, then overrides the inherited mode with 5.
     */
    constructor(context: Context, menu: MenuHost, host: ContentHost, variant: Int): this(context, menu, host) {
        this.mode = 5
    }

    override fun showOptions(contentData: ContentData, callback: RecordingCallback?) {
        when (platformMode) {
            MODE_MOBILE -> {
                super.showOptions(contentData, callback)
                // mode is inherited from the base handler, and only the value 4 triggers the extra
                // back press.
                if (mode == 4) {
                    // close the dialog when showing recording options
                    val activity = delegate as Activity
                    // Other activities are left open, and only a DetailsPlaybackActivity is backed
                    // out of.
                    if (activity is DetailsPlaybackActivity) activity.onBackPressed()
                }
            }
            else -> {
                super.showOptions(contentData, callback)
            }
        }
    }

    companion object {
        private const val MODE_MOBILE = 0
        private const val MODE_ANDROID_TV = 1
    }

}
