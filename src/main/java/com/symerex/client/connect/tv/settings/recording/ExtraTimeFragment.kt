/*
 * Dialog for choosing how much extra time a recording keeps after the program ends.
 * showExtraTimeDialog sets the request, callback, content and host, then shows the dialog; outside
 * Fire TV it also announces a prompt. onViewCreated builds a PostRollView bound to the request and
 * forwards each change to the callback; onResume then selects and focuses the button for the
 * current choice. If the fragment exists without a request, as when Android recreates it, the view
 * dismisses it at once.
 */
package com.symerex.client.connect.tv.settings.recording

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.recording.IndexCallback
import com.symerex.client.connect.core.recording.PostRollSettingsModel
import com.symerex.client.connect.core.recording.PostRollView
import com.symerex.client.connect.core.ui.AnimatedButton
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.tv.ContentHost
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.menu.MenuDialogFragment
import com.symerex.client.connect.tv.menu.MenuHost
import app.di.DependencyComponent

open class ExtraTimeFragment : MenuDialogFragment() {
    /**
     * Assigned in onViewCreated; onResume reads it only after the request guard passes.
     */
    lateinit var overlayPresenter: PostRollView
    lateinit var recordingRequest: PostRollSettingsModel
    lateinit var contentData: ContentData
    /**
     * Receives the request's selectedPostRoll each time the settings change.
     */
    lateinit var actionCallback: IndexCallback

    companion object {
        @JvmStatic
        fun showExtraTimeDialog(contentData: ContentData, recordingRequest: PostRollSettingsModel, menuHost: MenuHost, contentHost: ContentHost, callback: IndexCallback) {
            // The fields are set before show, because show schedules the lifecycle callbacks that
            // read them.
            val dialog = ExtraTimeFragment()
            dialog.recordingRequest = recordingRequest
            dialog.actionCallback = callback
            dialog.contentData = contentData
            dialog.host = contentHost
            val fm: FragmentManager = (menuHost as TvUiNavigator).fragmentManager
            // The tag is the back stack count plus one, for example "3" when two entries are on
            // the stack.
            dialog.show(fm, (fm.getBackStackEntryCount() + 1).toString())
            // The device check is by identity, so every device type except FIRE_TV hears the
            // announcement.
            if (AppManager.getDeviceType() !== DeviceType.FIRE_TV) {
                val announcer = AppManager.sessionHelper.messageAnnouncer()
                val message = (AppManager.dependencies as DependencyComponent).stringProvider.getString(R.string.extend_postroll_message)
                announcer.announce(message)
            }
        }
    }

    override fun getScreenName(): String {
        return String.format("Series Recording Actions/Extra Time", contentData.getSummary())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.post_roll_duration_overlay, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        // Without a request, onViewCreated has already dismissed the dialog, so only the base
        // resume runs.
        if (!::recordingRequest.isInitialized) {
            super.onResume()
            return
        }
        val contentInfo = EventLogger.getInstance().contentInfo
        contentInfo.updateSeriesData(contentData)
        super.onResume()
        val contentView = view
        // The button is only selected when the view is on screen.
        if (contentView != null && contentView.isShown) {
            val postRollFromRequest = recordingRequest.selectedPostRoll
            // The buttons are tagged with post-roll values, so the lookup uses the selected value
            // as the tag.
            val button: AnimatedButton = overlayPresenter.holder.buttonContainer.findViewWithTag(postRollFromRequest)
            button.isSelected = true
            button.requestFocus()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Dismisses at once if the static helper did not set the fields.
        if (!::recordingRequest.isInitialized) {
            dismiss()
            return
        }

        overlayPresenter = PostRollView(view as ViewGroup, object : PostRollView.PostRollListener {
            override fun close() {
                dismiss()
            }

            override fun onSettingsChanged() {
                // Reads the value from the request, which the view updates before reporting the
                // change.
                actionCallback.onSelected(recordingRequest.selectedPostRoll)
            }
        })
        // Binding comes after the listener is attached, so changes made from then on reach the
        // callback.
        overlayPresenter.bindModel(recordingRequest)
    }

}
