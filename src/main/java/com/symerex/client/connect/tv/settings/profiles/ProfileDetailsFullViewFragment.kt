/*
 * Shows a TV settings form that creates a new viewing profile or edits an existing one, chosen by
 * whether a JSON profile arrives in the arguments. From construction on, the fragment listens for
 * avatar picks from the image page. On resume it redraws the avatar from the pick, from the
 * profile's own URL or from the first avatar in the avatar manager's matching content. On start it
 * shows loading and waits for the avatar manager to report readiness, then hides loading and
 * either refreshes the image or offers a retry. Saving trims and checks the nickname, then blocks
 * input and sends an add or update request through the profile manager, observed on the main
 * thread.
 */
package com.symerex.client.connect.tv.settings.profiles

import alert.AlertBuilder
import alert.AlertBase
import alert.SimpleAlert
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.arvigwifi.tv.platform.R
import com.google.gson.Gson
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.profile.ProfileAvatarManager
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.symerex.client.rest.data.AddProfilePostData
import com.symerex.client.rest.data.Profile
import com.symerex.client.util.StringUtils
import app.di.DependencyComponent
import app.error.NetworkErrorAlert
import app.helpers.CommonUtils
import settings.views.SettingsFormViews
import rx.Observable
import rx.internal.util.UtilityFunctions
import rx.Subscription
import app.rx.subscriber.ObservableUtils
import rx.android.schedulers.AndroidSchedulers
import strings.StringProvider
import java.util.UUID

/**
 * D-pad and back keys drive the form, the fields below hold its state, and its subscriptions are
 * released in onStop or onDestroy.
 */
class ProfileDetailsFullViewFragment : BaseMenuFragment() {

    lateinit var binding: SettingsFormViews
    val clientDictionary: StringProvider by lazy {
        (AppManager.dependencies as DependencyComponent).stringProvider
    }

    /**
     * Latest avatar picked on the image page; when set, it wins over the profile's stored avatar
     * in both refreshProfileImage and saveProfile.
     */
    var selectedImage: ContentData? = null
    /**
     * Null means add mode and non-null means edit mode; it is filled from the arguments in
     * onCreateView, and its nickname and avatar are changed in place on save.
     */
    var profile: Profile? = null

    /**
     * Id of the avatar content item now shown, used to build the image's accessibility description
     * once the avatar manager is ready.
     */
    var avatarImageRefId: String? = null
    var addProfileSubscription: Subscription? = null
    var updateProfileSubscription: Subscription? = null
    var imageSubscription: Subscription? = null

    val imageSelectionSubscription: Subscription

    /**
     * Subscribed at construction, so a pick made on the image page while this fragment sits
     * underneath is kept; the pick is only drawn on the next refreshProfileImage, for example from
     * onResume.
     */
    init {
        imageSelectionSubscription = ProfileImagesPageFragment.imageSelections
            .subscribe { contentItem -> selectedImage = contentItem }
    }

    // Handle key events
    override fun onKeyEvent(keyEvent: KeyEvent): Boolean {
        // Nothing happens here when no view has focus; in every case the event still goes on to
        // the base class.
        activity?.currentFocus?.let { focusedView: View ->
            if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                // Dispatch follows the focused view's id, so a center press acts on whichever
                // control holds focus.
                when (focusedView.id) {
                    R.id.save_button -> {
                        saveProfile()
                    }

                    R.id.cancel_button -> {
                        (navigator as TvUiNavigator?)?.doPop(true)
                    }

                    R.id.profile_image -> {
                        (navigator as TvUiNavigator?)?.pushUIFragment(SelectProfileImageFragment(), true)
                    }
                }
            }

            // Back clears any loading indicator left by onStart before the base class handles the
            // key.
            if (keyEvent.keyCode == KeyEvent.KEYCODE_BACK) {
                (contentHost as TvMainFragment).hideLoading()
            }
        }

        return super.onKeyEvent(keyEvent)
    }

    /**
     * Checks the trimmed nickname and, if it passes, creates or updates the profile; it is also
     * the retry action of showSaveProfileError, so a retry runs the whole check again.
     */
    fun saveProfile() {
        var nameInput = binding.input.text.toString()
        nameInput = nameInput.trim { it <= ' ' }
        val nameLimit = resources.getInteger(R.integer.profile_name_max_length)
        // In edit mode, keeping the profile's own name, even in a different case, never counts as
        // taken; for example, editing "Kids" to "kids" passes, while a new profile named "Dad"
        // fails when a loaded profile is called "dad".
        val takenElse =
            if (profile != null) !profile!!.user_nick_name.equals(nameInput, true)
                    && !isProfileNameAvailable(nameInput)
            else !isProfileNameAvailable(nameInput)
        // Taken, blank and over-long names all get the same alert; a name of exactly the limit
        // length is accepted.
        if (takenElse ||
            StringUtils.isEmpty(nameInput) ||
            nameInput.length > nameLimit
        ) {
            val builder: AlertBuilder = SimpleAlert.SimpleAlertBuilder().apply {
                messageId = R.string.profile_name_invalid_message
                centered = true
                buttonListener = AlertBase.ButtonListener { which: Int ->
                } }
            builder.showWithActivity(activity)
        } else {
            var nameInput = binding.input.text.toString()
            nameInput = nameInput.trim { it <= ' ' }
            when (profile) {
                null -> {
                    // A fresh random UUID is the partner profile id for each add attempt, so a
                    // retry sends a new id.
                    val addProfileData = AddProfilePostData()
                    addProfileData.partner_profile_id = UUID.randomUUID().toString()
                    addProfileData.user_nick_name = nameInput
                    // The avatar key comes from the picked image; when that key is empty the
                    // default avatar key is used, and when that is empty too the field is left
                    // null.
                    val imagePath = ProfileAvatarManager.contentKey(selectedImage)
                    if (imagePath.isNotEmpty()) {
                        addProfileData.avatar_url = ProfileAvatarManager.contentKey(selectedImage)
                    } else {
                        val defaultAvatar = defaultAvatarUrl
                        addProfileData.avatar_url = if (defaultAvatar.isNotEmpty()) defaultAvatar else null
                    }

                    // Without a navigator no request is sent and the form stays as it is.
                    if (navigator != null) {
                        // Drops any earlier add that is still pending so that only one response is
                        // handled, and input is blocked before the new request starts.
                        addProfileSubscription?.unsubscribe()
                        (contentHost as TvMainFragment).blockInput()
                        addProfileSubscription = (AppManager.dependencies as DependencyComponent)
                            .profileManager
                            .addProfile(addProfileData)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(AddProfileCallback(this))
                    }
                }

                else -> {
                    // Edit mode changes the parsed profile object itself; the stored avatar URL is
                    // kept unless an image with a non-empty key was picked.
                    profile!!.user_nick_name = nameInput
                    val imagePath = ProfileAvatarManager.contentKey(selectedImage)
                    if (imagePath.isNotEmpty()) {
                        profile?.avatar_url = ProfileAvatarManager.contentKey(selectedImage)
                    }
                    if (navigator != null) {
                        // An empty avatar URL is sent as null
                        if (profile?.avatar_url?.isEmpty() == true) {
                            profile?.avatar_url = null
                        }
                        updateProfileSubscription?.unsubscribe()
                        (contentHost as TvMainFragment).blockInput()
                        updateProfileSubscription = (AppManager.dependencies as DependencyComponent)
                            .profileManager
                            .updateProfile(profile!!)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(UpdateProfileCallback(this))
                    }
                }
            }
        }
    }

    override fun getTitle(): String {
        return "Profile Details"
    }

    // Create the view
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isRootView = false
        val view: View = inflater.inflate(R.layout.tv_full_view_manage_profile_details_fragment, null, false)
        binding = SettingsFormViews(view as LinearLayout, view.findViewById(R.id.save_button),
            view.findViewById(R.id.profile_details_page_title), view.findViewById(R.id.profile_image),
            view.findViewById(R.id.profile_name), view.findViewById(R.id.cancel_button))
        binding.input.hint = clientDictionary.getString(R.string.name_placeholder_text)
        // Focus goes to the heading only with voice-over active and no pick yet, so the screen
        // reader starts at the page title; otherwise focus lands in the name field.
        if (AppManager.sessionHelper.getVoiceOver().isAccessibilityActive && selectedImage == null) {
            binding.heading.isFocusable = true
            binding.heading.requestFocus()
            CommonUtils.postInvalidateSafely(binding.heading)
        } else {
            binding.input.requestFocus()
        }

        // The profile arrives as JSON under the "selected profile" key; when it is absent the form
        // stays in add mode with an empty name.
        arguments?.let {
            val stringSelectedProfile = it.getString("selected profile")
            profile = Gson().fromJson(stringSelectedProfile, Profile::class.java)
            if (profile != null) {
                binding.input.setText(profile!!.user_nick_name)
            }
        }

        return binding.container
    }

    /**
     * The image-pick listener and the save requests are released only here, not in onStop.
     */
    override fun onDestroy() {
        super.onDestroy()
        imageSelectionSubscription.unsubscribe()
        addProfileSubscription?.unsubscribe()
        updateProfileSubscription?.unsubscribe()
    }

    override fun onResume() {
        super.onResume()
        refreshProfileImage()
    }

    /**
     * Each start shows loading, replaces any earlier readiness subscription with a new one, and
     * then asks the avatar manager to reload.
     */
    override fun onStart() {
        super.onStart()
        (contentHost as TvMainFragment).showLoading()
        val manager = ProfileAvatarManager.getInstance()
        imageSubscription?.unsubscribe()
        imageSubscription = manager.readySubject
            .subscribe { isReady ->
                (contentHost as TvMainFragment).hideLoading()
                // On ready the avatar is redrawn first, so avatarImageRefId is current before the
                // description is built from it; with a null id the description is left unchanged.
                if (isReady) {
                    refreshProfileImage()
                    avatarImageRefId?.let {
                        val contentDescription: String = clientDictionary
                            .getFormattedString(
                                R.string.accessibility_edit_profile_image,
                                ImmutableMap.singletonMap("{REF_ID}", avatarImageRefId)
                            )
                        binding.logo.contentDescription = contentDescription
                    }
                } else { // Handle network error.
                    // The retry runs onStart again, which shows loading, subscribes again and
                    // reloads.
                    EventLogger.getInstance()
                        .logDebug("NET003DEBUG", "ProfileDetailsFullViewFragment error fetching profile image")
                    val builder = NetworkErrorAlert.ErrorAlertBuilder("error fetching profile image")
                    builder.setRetryCallback {
                        onStart()
                    }
                    builder.showWithActivity(activity)
                }
            }
        context?.applicationContext
        // Reload comes after subscribing, so a readiness value it produces reaches the subscriber
        // above.
        manager.reload()
    }

    override fun onStop() {
        super.onStop()
        // Readiness updates are handled only between onStart and onStop; onStart subscribes again.
        imageSubscription?.unsubscribe()
    }

    /**
     * Picks the avatar to draw in this order: the picked image, then the edited profile's avatar,
     * then the default avatar for a new profile; each branch also sets avatarImageRefId.
     */
    fun refreshProfileImage() {
        val image = selectedImage
        if (image != null) {
            // Loads the picked image at the logo view's current size and moves focus to it, so
            // returning from the image page lands on the avatar.
            FrescoImage.Builder(binding.logo).apply {
                applyContentData(image)
                width = binding.logo.width
                height = binding.logo.height
                aspect = FrescoImage.ImageAspect.LOGO
                load() }
            avatarImageRefId = selectedImage?.id
            binding.logo.requestFocus()
            CommonUtils.postInvalidateSafely(binding.logo)
        } else if (profile != null) {
            // An edited profile with no avatar is given the default avatar URL in place, so a
            // later save sends it.
            if (StringUtils.isEmpty(profile!!.avatar_url)) {
                profile?.avatar_url = defaultAvatarUrl
                val matchingContent = ProfileAvatarManager
                    .getInstance()
                    .matchingContent
                if (StringUtils.isNotEmpty(matchingContent)) {
                    avatarImageRefId = matchingContent[0]?.id
                }
            }
            ProfileAvatarManager
                .applyAvatar(profile, binding.logo, false, null)

            // The id ends up as that of the content item whose key equals the profile's avatar
            // URL, and stays empty when none matches.
            avatarImageRefId = ""
            ProfileAvatarManager
                .getInstance()
                .contentItems
                ?.find { contentData: ContentData? ->
                    val imageUrl = ProfileAvatarManager.contentKey(contentData)
                    imageUrl.equals(profile?.avatar_url)
                }?.let {
                    avatarImageRefId = it.id
                }
        } else {
            // For a new profile with no pick, nothing is drawn when the avatar manager has no
            // matching content.
            val defaultAvatarUrl = defaultAvatarUrl
            if (defaultAvatarUrl.isNotEmpty()) {
                // Show the default avatar through a temporary profile.
                val newProfile = Profile()
                newProfile.avatar_url = defaultAvatarUrl
                ProfileAvatarManager
                    .applyAvatar(newProfile, binding.logo, false, null)
                val matchingContent = ProfileAvatarManager
                    .getInstance()
                    .matchingContent
                if (StringUtils.isNotEmpty(matchingContent)) {
                    avatarImageRefId = matchingContent[0]?.id
                }
            }
        }
    }

    companion object {
        /**
         * Position in the avatar manager's matching content that is taken as the default avatar.
         */
        private const val DEFAULT_INDEX = 0

        @JvmStatic
        fun showSaveProfileError(fragment: ProfileDetailsFullViewFragment, message: String?, t: Throwable?) {
            val builder = NetworkErrorAlert.ErrorAlertBuilder("error saving profile: $message")
            builder.setRetryCallback {
                fragment.saveProfile()
            }
            builder.showWithActivity(fragment.activity)
        }

        @JvmStatic
        val defaultAvatarUrl: String
            get() {
                // Key of the first matching avatar, or an empty string while the manager has no
                // matching content; callers treat empty as meaning there is no default.
                val data = ProfileAvatarManager.getInstance()
                    .matchingContent
                return if (StringUtils.isNotEmpty(data)) {
                    ProfileAvatarManager.contentKey(data[DEFAULT_INDEX])
                } else {
                    ""
                }
            }

        // True when no loaded profile already uses this nickname (case-insensitive)
        @JvmStatic
        fun isProfileNameAvailable(nickName: String): Boolean {
            // Only profiles the profile manager has already loaded are checked; nothing is
            // fetched.
            val profiles: List<Profile?> = (AppManager.dependencies as DependencyComponent)
                .profileManager.loadedProfiles

            // Nicknames are compared ignoring case, distinct drops repeats of the same object, and
            // singleOrDefault yields null when nothing matches, so a null result means the name is
            // free.
            return ObservableUtils.awaitFirst(
                Observable.from(profiles)
                    .filter { profile: Profile? ->
                        profile!!.user_nick_name.equals(nickName, true)
                    }
                    .distinct(UtilityFunctions.identity())
                    .singleOrDefault(null)
            ) as Profile? == null
        }
    }
}
