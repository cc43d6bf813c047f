/*
 * Routes LiveData changes to one of four screens, with state choosing how holder and value are
 * cast. State 0 reacts to a DMA switch by stopping blocked playback and showing an out-of-home or
 * market alert. State 1 finishes profile selection, and state 2 shows a retryable network alert
 * for a recording-manager error. Any other state rebuilds the recorded series and movies sections.
 * The observer keeps no state between calls, and each branch works on its holder and on managers
 * reached through AppManager dependencies.
 */
package com.symerex.client.connect.mobile.playback

import app.playback.PlaybackAccess
import alert.AlertBase
import alert.SimpleAlert
import android.view.View
import androidx.lifecycle.Observer
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.payload.MediaStats
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.recording.ManageRecordingsViewModel
import com.symerex.client.connect.core.util.DismissHandler
import com.symerex.client.connect.mobile.profile.ProfileActivity
import com.symerex.client.connect.mobile.recordings.screens.ManageRecordingsFragment
import com.symerex.client.connect.mobile.recordings.screens.RecordedFragment
import app.di.DependencyComponent
import app.error2.ErrorLabel
import inputmethod.CallbackDispatcher
import app.error.NetworkErrorAlert
import app.tiles2.NamedTileList

// Observer shared by several screens; [state] selects which screen it serves.
class SwitchObserver(@JvmField val holder: Any?, @JvmField val state: Int) : Observer<Any?> {
    /**
     * value is cast per branch, so a state paired with the wrong LiveData throws
     * ClassCastException.
     */
    override fun onChanged(value: Any?) {
        when (state) {
        0 -> {
            val fragment = holder as MobilePlaybackFragment
            val dmaSwitch = value as EpgDmaManager.EpgDmaSwitch
            val session = fragment.currentSession()
            val content = session?.content

            // Playback stops in two cases: the switch is OOM_TO_IM and
            // PlaybackAccess.canPlayLegacy refuses the content, or the fragment blocks the content
            // outright. Content is null when there is no session. Any other case leaves playback
            // running.
            if ((dmaSwitch === EpgDmaManager.EpgDmaSwitch.OOM_TO_IM && !PlaybackAccess.canPlayLegacy(content)) || fragment.isBlockedContent(content)) {
                // The end reason is recorded before the session is stopped, so the stopped
                // session's media stats carry the out-of-home cause.
                EventLogger.getInstance().mediaStats.setEndReason(
                    MediaStats.EndReason.SYSTEM_INTERRUPT,
                    "outofhome_restrictions"
                )
                // Leaving the alert by any route closes the stopped player.
                val restartAction: () -> Unit = { fragment.hidePlayer() }
                fragment.stopPlaybackSession()
                val profileManager = fragment.profileManager
                // The == true check treats a null answer as not restricted, so that case falls
                // through to the switch-specific alert.
                if (profileManager.isUserRestrictedInOOH() == true) {
                    profileManager.showNoOutOfHomeRightAlert()
                } else {
                    // The alert text is chosen by the enum's ordinal: 1, 2 and 3 give the out of
                    // home, out of market and in market texts. Any other ordinal returns without
                    // an alert, which leaves the player stopped but not hidden.
                    val ordinal = dmaSwitch.ordinal
                    val (titleRes, messageRes) = when (ordinal) {
                        1 -> R.string.out_of_home_alert_title to R.string.out_of_home_alert_message
                        2 -> R.string.out_of_market_alert_title to R.string.out_of_market_alert_message
                        3 -> R.string.in_market_alert_title to R.string.in_market_alert_message
                        else -> return
                    }

                    val builder = SimpleAlert.SimpleAlertBuilder()
                    builder.titleId = titleRes
                    builder.messageId = messageRes
                    val errorLabel = ErrorLabel("MED")
                    errorLabel.index = 22
                    builder.code = errorLabel.label()
                    builder.disableCancel()
                    // Back still dismisses the alert even though cancel is disabled.
                    builder.dismissOnBack = true
                    builder.keepScreenOn = true
                    builder.dismissListener = DismissHandler(restartAction, 0)
                    builder.actionCallback = AlertBase.ActionCallback { restartAction() }
                    builder.dialogCallback = CallbackDispatcher(dmaSwitch, 16)
                    builder.show()
                }
            }
        }
        1  -> {
            val activity = holder as ProfileActivity
            // The last logged-in profile is cleared through the manager instance and then set
            // through the static setter before the screen is released.
            val profileManager = (AppManager.dependencies as DependencyComponent).profileManager
            profileManager.clearLastLoggedInProfile()
            ProfileManager.setLastLoggedInProfile()
            // The spinner is hidden and the children are made clickable again before finish, which
            // restores the screen's interactive state.
            activity.progressSpinnerView?.visibility = View.INVISIBLE
            (AppManager.dependencies as DependencyComponent).profileManager.setProfileSelected(true)
            activity.setChildrenClickable(true)
            activity.finish()
        }
        2 -> {
            val alertHandler = holder as ManageRecordingsFragment
            // A null error state means there is nothing to show, so the branch does nothing.
            val data = value as ManageRecordingsViewModel.ErrorState?
            if (data != null) {
                AlertBase.reset()

                val e = data.throwable
                val code = "Load recording manager error: $e"
                val networkErrorAlert = NetworkErrorAlert.ErrorAlertBuilder(
                    code)
                // Cancel does nothing, and retry calls the error state's retryAction, so what a
                // retry does is decided by the view model.
                networkErrorAlert.setListener(object : NetworkErrorAlert.RetryListener {
                    override fun onCancel() {}
                    override fun onRetry() = data.retryAction()
                })
                // checkNetwork receives the fragment's context before the alert is shown.
                networkErrorAlert.checkNetwork(
                    alertHandler.getContext()
                )
                networkErrorAlert.show()
            }
        }
        else -> {
            // The fragment's holder is its section container. When it is null, the new data is
            // dropped.
            val fragment = holder as RecordedFragment
            val recordings = value as ManageRecordingsViewModel.RecordedData

            val sections = fragment.holder
            if (sections != null) {
                // Clear existing sections and refresh the adapter
                val items = sections.items
                // Sections are cleared and the adapter is notified before the data is checked, so
                // old rows disappear even when the result is empty.
                items.clear()
                val adapter = sections.adapter
                if (adapter != null) {
                            adapter.notifyDataSetChanged()
                        }
                        // Show the sections when at least one list has recordings
                        if (!recordings.movies.isEmpty() || !recordings.series.isEmpty()) {
                            sections.emptyView.setVisibility(View.GONE)
                            items.clear()
                            val series = recordings.series
                            val string = fragment.getString(R.string.recorded_series_section_title)
                            // Each section's title comes from the fragment's resources, while its
                            // displayName comes from the string provider.
                            val seriesList = NamedTileList(
                                string,
                                "",
                                "",
                                series,
                                "poster_horizontal"
                            )
                            val stringProvider = fragment.stringProvider
                            val s = stringProvider.getString(R.string.manage_recordings_recorded_series_title)
                            seriesList.displayName = s
                            // Series is added before movies, which fixes the section order, under
                            // the keys recorded_series and recorded_movies. Both sections are
                            // added even when one of the lists is empty.
                            sections.addItem(seriesList, "recorded_series")
                            val movies = recordings.movies
                            val string1 = fragment.getString(R.string.recorded_movies_section_title)
                            val moviesList = NamedTileList(
                                string1,
                                "",
                                "",
                                movies,
                                "poster_horizontal"
                            )
                            val s1 = stringProvider.getString(R.string.manage_recordings_recorded_movies_title)
                            moviesList.displayName = s1
                            sections.addItem(moviesList, "recorded_movies")

                            // Notify adapter
                            val updatedAdapter = sections.adapter
                            if (updatedAdapter != null) {
                                updatedAdapter.notifyDataSetChanged()
                            }
                        } else {
                            // Show empty states
                            sections.showEmptyState()
                        }
                    }

                }
        }
    }
}
