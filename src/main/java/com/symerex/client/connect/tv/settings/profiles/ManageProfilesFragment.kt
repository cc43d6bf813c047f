/*
 * Lists the account's profiles as leanback rows that have edit and remove actions. An add-profile
 * row is placed first when free profile slots remain. The list is rebuilt from the profile manager
 * on every resume and again when a delete finishes. The parent must set uiFragmentInterface,
 * uiActionHandler and listener before the fragment resumes, because navigation, deletion and the
 * limit banner depend on them. Removing a profile shows a confirmation alert, and the deletion
 * runs through a lazily created DeleteProfilePresenter. That presenter reports back through
 * deleteCallback, which can push a profile picker and resume playback afterwards.
 */
package com.symerex.client.connect.tv.settings.profiles

import android.os.Bundle
import android.view.View
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.VerticalGridView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import alert.SimpleAlert
import com.arvigwifi.tv.platform.R
import com.google.gson.Gson
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.recording.RemoveProfileListener
import com.symerex.client.connect.core.ui.AnimatedTextView
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.connect.tv.ContentHost as UIActionHandler
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.menu.MenuHost as UINavigator
import com.symerex.client.connect.tv.playback.ChannelSelector
import com.symerex.client.connect.tv.playback.PlaybackHelper
import com.symerex.client.connect.tv.settings.profiles.delete.DeleteProfilePresenter
import com.symerex.client.rest.data.Profile
import app.di.DependencyComponent
import app.error.NetworkErrorAlert
import app.playback.MediaSessionManager
import app.playback.MultiActionHandler
import presenters.LeanbackPresenters

/**
 * Manage Profile screen
 */
class ManageProfilesFragment : RowsSupportFragment(), OnItemViewSelectedListener,
    EditRemoveProfilesPresenter.ProfileActionListener, AddProfilePresenter.AddProfileCallback {

    /**
     * Navigation only happens when this is a TvUiNavigator. With any other value, the edit, add
     * and back-navigation actions do nothing.
     */
    var uiFragmentInterface: UINavigator? = null
    var uiActionHandler: UIActionHandler? = null

    /**
     * When null, loadProfiles never adds the add-profile row and never toggles the limit layout.
     */
    var listener: ProfileSectionListener? = null

    /**
     * Created on the first remove click and reused for later ones.
     */
    private var deleteProfileHelper: DeleteProfilePresenter? = null

    interface ProfileSectionListener {
        fun showLimitLayout()

        fun hideLimitLayout()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setOnItemViewSelectedListener(this)
    }

    override fun onDestroy() {
        // Cancels an in-flight delete subscription, so its callbacks do not reach a destroyed
        // fragment.
        if (deleteProfileHelper != null && deleteProfileHelper?.model?.subscription != null) {
            deleteProfileHelper?.model?.subscription?.unsubscribe()
        }
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<VerticalGridView>(R.id.container_list).apply {
            // FOCUS_SCROLL_ITEM scrolls the grid so that the focused row is brought into view. The
            // grid itself is hidden from accessibility, which leaves the rows to be announced
            // individually.
            setFocusScrollStrategy(BaseGridView.FOCUS_SCROLL_ITEM)
            setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        }
    }

    /**
     * Builds a fresh adapter on each call instead of updating the existing one, so deleted or
     * added profiles appear after a reload.
     */
    private fun loadProfiles() {
        val presenterSelector = ClassPresenterSelector()
        presenterSelector.addClassPresenter(EditRemoveProfilesPresenter.ProfileItem::class.java, EditRemoveProfilesPresenter(this))
        presenterSelector.addClassPresenter(AddProfilePresenter.AddProfileRow::class.java, AddProfilePresenter(this))
        LeanbackPresenters.checkNotNull(presenterSelector)

        val rowsAdapter = ArrayObjectAdapter(presenterSelector)

        val profileList = (AppManager.dependencies as DependencyComponent).profileManager
            .loadedProfiles
        for (profile in profileList) {
            // Profiles are added in the order the profile manager returns them.
            rowsAdapter.add(EditRemoveProfilesPresenter.ProfileItem(profile))
        }

        listener?.let {
            val remainingSlots = (AppManager.dependencies as DependencyComponent).profileManager
                .numberOfRemainingProfileSlots

            // A count of zero or less counts as full. For example, with 0 slots the add row is
            // left out and the limit layout is shown. With 2 slots the add row is inserted at
            // index 0, ahead of every profile.
            if (remainingSlots > 0) {
                rowsAdapter.add(FIRST_INDEX, AddProfilePresenter.AddProfileRow())
                it.hideLimitLayout()
            } else {
                it.showLimitLayout()
            }
        }

        setAdapter(rowsAdapter)

        // Screen tracking happens only when the handler is a TvMainFragment.
        if (uiActionHandler != null) {
            (uiActionHandler as? TvMainFragment)?.trackCurrentScreen()
        }

        // Selection moves with a smooth scroll to index 0. That is the add row when it exists and
        // the first profile otherwise.
        setSelectedPosition(FIRST_INDEX, true)
    }

    override fun onItemSelected(
        itemViewHolder: Presenter.ViewHolder?,
        item: Any?,
        rowViewHolder: RowPresenter.ViewHolder?,
        row: Row?
    ) {
        // Only the add row's view contains add_profile. For profile rows the lookup finds nothing
        // and focus is left alone.
        if (itemViewHolder != null) {
            val addProfileButton =
                itemViewHolder.view.findViewById<View>(R.id.add_profile) as AnimatedTextView?
            addProfileButton?.requestFocus()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading here picks up profiles created or edited on a screen pushed from this one.
        loadProfiles()
    }

    override fun onEditClick(profile: Profile) {
        val editFragment =
            ProfileDetailsFullViewFragment()

        // The profile travels to the details screen as Gson JSON under the "selected profile"
        // argument key.
        val mPreferences =
            Gson().toJson(profile)
        val info = Bundle()
        info.putString("selected profile", mPreferences)
        editFragment.arguments = info
        (uiFragmentInterface as? TvUiNavigator)?.pushUIFragment(editFragment, true)
    }

    /**
     * No alert is shown when there is no activity, or when uiActionHandler was null the first time
     * the helper was needed.
     */
    override fun onRemoveClick(profile: Profile) {
        val activity = activity

        if (deleteProfileHelper == null) {
            deleteProfileHelper = uiActionHandler?.let { DeleteProfilePresenter(it, deleteCallback) }
        }

        if (activity != null && deleteProfileHelper != null) {
            // The confirmation buttons are handled by this listener, which holds the delete helper
            // and the profile to remove.
            val listener =
                RemoveProfileListener(
                    3,
                    deleteProfileHelper!!,
                    profile
                )
            val semaphore = MultiActionHandler(
                23
            )
            val nickName: String = profile.user_nick_name
            val stringProvider = (AppManager.dependencies as DependencyComponent).stringProvider
            // The title and message both fill {PROFILE_NICKNAME} with the profile's nickname.
            SimpleAlert.SimpleAlertBuilder().apply {
                title = stringProvider.format(
                    R.string.remove_profile_alert_title, ImmutableMap.singletonMap("{PROFILE_NICKNAME}", nickName)
                )
                message = stringProvider.format(
                    R.string.remove_profile_alert_message, ImmutableMap.singletonMap("{PROFILE_NICKNAME}", nickName)
                )
                positiveButtonTextId = R.string.remove_forever_text
                negativeButtonTextId = R.string.tv_delete_profile_alert_cancel
                centered = true
                buttonListener = listener
                dialogCallback = semaphore
            }.showWithActivity(activity)
        }
    }

    override fun onAddProfileClicked() {
        // The same details screen as editing, but pushed with no arguments.
        val manageFragmentView =
            ProfileDetailsFullViewFragment()
        (uiFragmentInterface as? TvUiNavigator)?.pushUIFragment(manageFragmentView, true)
    }

    /**
     * Receives the results of DeleteProfilePresenter. It is built once with the fragment and
     * shares the fragment's navigator and handler fields.
     */
    private val deleteCallback: DeleteProfilePresenter.DeleteProfileView = object : DeleteProfilePresenter.DeleteProfileView {
        // Playback is stopped first. The user then picks a profile on a pushed
        // DefaultProfileFragment, whose listener decides how to resume content once the switch
        // completes.
        override fun navigateBack() {
            // Stop the current playback before the profile is switched
            MediaSessionManager.getInstance().mediaController?.transportControls?.stop()

            val defaultProfileFragment = DefaultProfileFragment()
            defaultProfileFragment.listener = object : ProfileMenuFragment.ProfileSwitchListener {
                override fun onSwitchComplete() {
                    val currentChannel = ChannelSelector.getCurrentChannel()

                    // Without a current channel there is nothing to resume.
                    if (currentChannel == null) {
                        return
                    }

                    val currentPlayer = MediaSessionManager.getInstance().currentPlayer

                    // The id is an empty string when there is no player or no program data, so the
                    // comparison below then fails unless the channel id is also empty.
                    val currentPlayerChannelId =
                        if (currentPlayer == null) "" else currentPlayer.getProgramData()?.channel_id ?: ""

                    // The ids are compared ignoring case. If the player was on the selected
                    // channel, that channel is played again. Otherwise content is reloaded with
                    // loadContent(false). Both paths need uiActionHandler and uiFragmentInterface
                    // to still be set when the switch completes.
                    if (currentChannel.channelId.equals(currentPlayerChannelId, true)) {
                        PlaybackHelper(
                            uiActionHandler!!,
                            uiFragmentInterface!!
                        ).play(ContentDataFactory.fromChannel(currentChannel))
                    } else {
                        PlaybackHelper(
                            uiActionHandler!!,
                            uiFragmentInterface!!
                        ).loadContent(false)
                    }
                }
            }
            (uiFragmentInterface as? TvUiNavigator)?.pushUIFragment(defaultProfileFragment, true)
        }

        // Pops the current UI to return to the profiles screen.
        override fun navigateToProfiles() {
            (uiFragmentInterface as? TvUiNavigator)?.popAndShowUI()
        }

        override fun hideProgress() {
            // The list is rebuilt from the profile manager when progress ends, so a removed
            // profile drops out of it.
            loadProfiles()
        }

        override fun showError(message: String, error: Throwable?) {
            EventLogger.getInstance().logDebug("NET003DEBUG", "ManageProfilesFragment.handleError()")
            // The alert uses fixed title and message resources and offers only an OK button.
            NetworkErrorAlert.ErrorAlertBuilder(message).apply {
                titleId = R.string.manage_recording_error_alert_title
                messageId = R.string.connect_shared_profile_failed_message
                setOkOnly()
            }.showWithActivity(activity)
        }
    }

    companion object {
        const val FIRST_INDEX = 0
    }
}
