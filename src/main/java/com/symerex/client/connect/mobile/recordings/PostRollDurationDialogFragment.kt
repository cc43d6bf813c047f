/*
 * Hosts a PostRollView inside a full-screen dialog and binds it to a caller-supplied
 * PostRollSettingsModel. The caller must assign model and onPostRollSelected before the view is
 * created. Each settings change from the view is forwarded as the model's selectedPostRoll, and
 * the view's close request dismisses the dialog.
 */
package com.symerex.client.connect.mobile.recordings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.helpers.AppLogger
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.recording.IndexCallback
import com.symerex.client.connect.core.recording.PostRollSettingsModel
import com.symerex.client.connect.core.recording.PostRollView
import com.symerex.client.connect.core.ui.TrackedDialogFragment

class PostRollDurationDialogFragment : TrackedDialogFragment() {
    /**
     * Must be assigned before onCreateView runs, because bindModel reads it there; reading an
     * unassigned lateinit throws UninitializedPropertyAccessException.
     */
    internal lateinit var model: PostRollSettingsModel
    lateinit var onPostRollSelected: IndexCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The full-screen theme without a title bar makes the dialog cover the whole screen.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.post_roll_duration_overlay, container, false)
        val postRollView = PostRollView(view as ViewGroup, object : PostRollView.PostRollListener {
            override fun close() {
                dismiss()
            }

            override fun onSettingsChanged() {
                onPostRollSelected.onSelected(model.selectedPostRoll)
            }
        })
        postRollView.bindModel(model)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // Log analytics
        AppLogger.logScreen("Series Recording Actions/Extra Time")
    }
}
