/*
 * Dialog base class that, on create, saves the EventLogger's current screen name and content info
 * and installs an empty ContentInfo for the dialog. On dismiss it restores the saved content info
 * and tracks the saved screen again. Dismissing before onCreate has run restores null values.
 */
package com.symerex.client.connect.core.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import app.helpers.AppLogger

/**
 * TrackedDialog allows screen tracking for dialogs.
 */
abstract class TrackedDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    private var screenName: String? = null

    private var contentInfo: ContentInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenName = EventLogger.getInstance().screenViewInfo.ScreenName
        contentInfo = EventLogger.getInstance().contentInfo
        EventLogger.getInstance().contentInfo = ContentInfo()
    }

    override fun dismiss() {
        super.dismiss()
        EventLogger.getInstance().contentInfo = contentInfo
        AppLogger.trackScreen(screenName)
    }

}
