/*
 * DialogFragment base class that, in the fragment's onCreate, swaps the shared EventLogger content
 * info for a fresh ContentInfo and keeps the previous value and the screen name. onDismiss puts
 * that value back and tracks the saved screen again, so logging after the dialog is once more tied
 * to the screen saved at creation.
 */
package com.symerex.client.connect.core.ui

import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import app.helpers.AppLogger

/**
 * TrackedDialogFragment allows screen tracking for dialog fragments.
 */
abstract class TrackedDialogFragment : DialogFragment() {

    private var screenName: String? = null

    private var contentInfo: ContentInfo? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenName = EventLogger.getInstance().screenViewInfo.ScreenName
        contentInfo = EventLogger.getInstance().contentInfo
        EventLogger.getInstance().contentInfo = ContentInfo()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        EventLogger.getInstance().contentInfo = contentInfo
        AppLogger.trackScreen(screenName)
    }

}
