/*
 * Builds the TV settings menu and turns D-pad select presses on its options into screen pushes, a
 * sign-out confirmation dialog or system settings intents. onCreate gets the view model,
 * onCreateView inflates and binds the layout and creates the shared focus listener, and
 * onViewCreated attaches that listener and sets each row's visibility and initial focus from the
 * UX mode, profile count, feature flags and login state. handleKeyEvent stores the focused view's
 * id in lastFocusedId, and onResume reads it to put focus back on the option the user last pressed
 * a key on.
 */
package com.symerex.client.connect.tv.settings

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent

import androidx.lifecycle.ViewModelProvider

import app.di.DependencyComponent
import app.helpers.CommonUtils
import app.tv.ui.FocusChangeHandler
import app.parentalcontrol.CreatePinFragment
import app.parentalcontrol.ParentalControlOptionsFragment
import app.help.HelpFragment
import android.content.DialogInterface
import alert.SimpleAlert
import settings.PrivacyMenuFragment
import settings.views.SettingsMenuBinding

import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.DispatchingCallback
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.ott.OttHelper
import com.symerex.client.connect.core.ui.AnimatedTextView
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.symerex.client.connect.tv.settings.legal.LegalMenuFragment
import com.symerex.client.connect.tv.settings.preferredstreamingapps.PreferredStreamingAppsFragment
import com.symerex.client.connect.tv.settings.profiles.ProfileMenuFragment
import com.symerex.client.connect.tv.settings.profiles.ProfileSetupFragment
import com.symerex.client.connect.tv.settings.profiles.ProfileUserEducationFragment
import com.symerex.client.util.StringUtils

class SettingsMenuFragment : BaseMenuFragment() {

    /**
     * Set in onCreateView; onViewCreated, onResume and the sign-out dismiss listener all read it,
     * and a lateinit read before that assignment throws.
     */
    lateinit var binding: SettingsMenuBinding
    private lateinit var viewModel: SettingsViewModel
    /**
     * Set to the sign-out option in onViewCreated, but it gets the focus listener and locked side
     * neighbours only in the full profile mode.
     */
    var defaultFocusView: AnimatedTextView? = null
    /**
     * -1 means no key event has reached this fragment yet. onViewCreated uses that to decide
     * whether to focus the parental option, and onResume's lookup finds no view for it, so the
     * fallback focus path runs.
     */
    private var lastFocusedId = -1
    /**
     * Created in onCreateView, attached to option views in onViewCreated and dropped in
     * onDestroyView.
     */
    private var focusListener: FocusChangeHandler? = null

    /**
     * The base handler runs first, and its result is returned unchanged when no view has focus.
     * Any key, not just select, updates lastFocusedId; a DPAD_DOWN press only records the id.
     * Center or Enter always reports the event as handled, even when the focused id matches no
     * branch.
     */
    override fun handleKeyEvent(keyEvent: KeyEvent): Boolean {
        var processed = super.handleKeyEvent(keyEvent)
        val focusedView = activity?.currentFocus ?: return processed
        lastFocusedId = focusedView.id
        if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
            processed = true
            val focusedId = focusedView.id
            when (focusedId) {
                R.id.tv_settings_menu_option_profiles -> {
                    // Only this branch checks menuHost for null. Every push casts menuHost to
                    // TvUiNavigator, which throws if the host is some other type.
                    if (menuHost != null) {
                        val profile = (AppManager.dependencies as DependencyComponent).profileManager.adminProfile
                        // An admin profile missing a nickname or an avatar goes to the education
                        // screen. A complete profile or a null admin profile goes to setup; for
                        // example a blank avatar_url with a set nickname still leads to education.
                        if (profile != null
                            && (StringUtils.isNullOrEmpty(profile.user_nick_name) || StringUtils.isNullOrEmpty(profile.avatar_url))) {
                            (menuHost as TvUiNavigator).pushUIFragment(ProfileUserEducationFragment(), true)
                        } else {
                            (menuHost as TvUiNavigator).pushUIFragment(ProfileSetupFragment(), true)
                        }
                    }
                }
                R.id.tv_settings_menu_option_sign_out -> SimpleAlert.SimpleAlertBuilder().apply {
                    titleId = R.string.sign_out_message
                    setButtonTexts(R.string.yes, -1, R.string.no)
                    centered = true
                    // The Yes and No choices go to DispatchingCallback with this fragment and code
                    // 2; the handling of the choice is not done here.
                    buttonListener = DispatchingCallback(this@SettingsMenuFragment, 2)
                    // Focus goes back to the sign-out option when the dialog closes.
                    dismissListener = DialogInterface.OnDismissListener { binding.tvSettingsMenuOptionSignOut.requestFocus() }
                }.showWithActivity(activity)

                R.id.tv_settings_menu_option_device_info -> (menuHost as TvUiNavigator).pushUIFragment(DeviceInfoFragment(), true)
                R.id.tv_settings_menu_option_help -> (menuHost as TvUiNavigator).pushUIFragment(HelpFragment(), true)
                R.id.tv_settings_menu_option_parental_text -> {
                    // With no active profile nothing is pushed. Otherwise the account's
                    // pin_enabled flag picks the options screen when a PIN exists, or PIN creation
                    // when it does not.
                    val profile = (AppManager.dependencies as DependencyComponent).profileManager.activeProfile
                    if (profile != null) {
                        val requiredFragment = if (profile.account.pin_enabled) {
                            ParentalControlOptionsFragment()
                        } else {
                            CreatePinFragment()
                        }
                        (menuHost as TvUiNavigator).pushUIFragment(requiredFragment, true)
                    }
                }
                R.id.tv_settings_menu_option_legal -> (menuHost as TvUiNavigator).pushUIFragment(LegalMenuFragment(), true)
                R.id.tv_settings_menu_option_privacy -> (menuHost as TvUiNavigator).pushUIFragment(PrivacyMenuFragment(), true)
                // onViewCreated hides both system entries, so these branches run only if one of
                // those views has focus anyway. startActivity throws if no activity resolves the
                // intent.
                R.id.tv_settings_menu_android_settings -> { startActivity(Intent(android.provider.Settings.ACTION_SETTINGS)) }
                // setPackage limits resolution to that package, so the intent fails when that
                // package does not handle the action.
                R.id.tv_settings_menu_remote_settings -> { startActivity(
                    Intent("com.nes.intent.action.ACCESSORIES")
                        .setPackage("com.android.tv.settings")
                )}
                R.id.tv_settings_menu_option_filter_ott_apps -> (menuHost as TvUiNavigator).pushUIFragment(PreferredStreamingAppsFragment(), true)
            }
        }
        return processed
    }

    /**
     * Points the view's left and right focus at the view itself, so
     * horizontal key presses keep the focus on it.
     *
     * @param view The view to set up.
     */
    private fun setUpFocusNeighbors(view: AnimatedTextView) {
        view.nextFocusLeftId = view.id
        view.nextFocusRightId = view.id
    }

    /**
     * Used both in lite mode and when the user is not logged in. It hides the profile and parental
     * rows with their separators but leaves sign-out alone.
     */
    private fun hideOptionalViews() {
        binding.whosWatchingSeparator.visibility = View.GONE
        binding.tvSettingsMenuOptionParentalText.visibility = View.GONE
        binding.parentalSeparator.visibility = View.GONE
        binding.tvSettingsMenuOptionProfiles.visibility = View.GONE
        binding.profilesSeparator.visibility = View.GONE
    }

    override fun getTitle(): String = "Settings"

    /**
     * A provider scoped to this fragment keeps the same SettingsViewModel across configuration
     * changes. onViewCreated needs it for its profile manager and login controller.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewModelProvider = ViewModelProvider(this)
        viewModel = viewModelProvider[SettingsViewModel::class.java]
    }

    /**
     * The header flags are set before inflation. Binding here lets onViewCreated, which runs next,
     * use every option view.
     */
    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        showBackButton = false
        showTitle = false
        val view = inflater.inflate(R.layout.tv_settings_menu_fragment, container, false)
        binding = SettingsMenuBinding.bind(view)

        // With focus navigation on, the who's-watching row and the settings heading can take
        // focus. onResume relies on the heading for its fallback focus.
        if (AppManager.sessionHelper.getDeviceCapabilities().isFocusNavigationEnabled()) {
            binding.tvSettingsMenuOptionWhosWatching.isFocusable = true
            binding.tvSettingsMenuSettingsText.isFocusable = true
        }
        focusListener = FocusChangeHandler(this, 1)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        focusListener = null
    }

    /**
     * When the last pressed option still exists, it gets focus, an accessibility focus event, a
     * redraw and a scroll that brings its top into view. Otherwise the settings heading gets an
     * accessibility focus event, and it takes real focus only on Fire TV.
     */
    override fun onResume() {
        super.onResume()
        val focussedView = view?.findViewById<View>(lastFocusedId)
        if (focussedView != null) {
            focussedView.requestFocus()
            focussedView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            CommonUtils.postInvalidateSafely(focussedView)
            binding.tvSettingsMenuScrollView.smoothScrollTo(0, focussedView.top)
        } else {
            if (AppManager.sessionHelper.getDeviceCapabilities().isFocusNavigationEnabled()) {
                if (AppManager.getDeviceType() == DeviceType.FIRE_TV) {
                    binding.tvSettingsMenuSettingsText.requestFocus()
                }
                binding.tvSettingsMenuSettingsText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }
        }
    }

    /**
     * The sign-out option becomes the default focus view. Most options get the shared focus
     * listener, and some have their left and right neighbours pointed at themselves.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        defaultFocusView = binding.tvSettingsMenuOptionSignOut
        binding.tvSettingsMenuOptionHelp.onFocusChangeListener = focusListener
        binding.tvSettingsMenuOptionDeviceInfo.onFocusChangeListener = focusListener
        binding.tvSettingsMenuOptionPrivacy.onFocusChangeListener = focusListener
        binding.tvSettingsMenuAndroidSettings.onFocusChangeListener = focusListener
        binding.tvSettingsMenuRemoteSettings.onFocusChangeListener = focusListener
        binding.tvSettingsMenuOptionFilterOttApps.onFocusChangeListener = focusListener
        setUpFocusNeighbors(binding.tvSettingsMenuOptionHelp)
        setUpFocusNeighbors(binding.tvSettingsMenuOptionDeviceInfo)
        setUpFocusNeighbors(binding.tvSettingsMenuOptionLegal)
        binding.tvSettingsMenuOptionLegal.onFocusChangeListener = focusListener
        // Lite mode hides sign-out, the legal separator and the optional rows and then focuses
        // device info. Bte1 mode hides only the profile rows and focuses parental control. Any
        // other mode takes the full profile path.
        if (viewModel.profileManager.isLiteUXMode()) {
            hideOptionalViews()
            binding.legalSeparator.visibility = View.GONE
            binding.tvSettingsMenuOptionSignOut.visibility = View.GONE
            binding.tvSettingsMenuOptionDeviceInfo.requestFocus()
        } else if (viewModel.profileManager.isBte1UXMode()) {
            binding.whosWatchingSeparator.visibility = View.GONE
            binding.tvSettingsMenuOptionProfiles.visibility = View.GONE
            binding.profilesSeparator.visibility = View.GONE
            binding.tvSettingsMenuOptionParentalText.requestFocus()
        } else {
            defaultFocusView?.onFocusChangeListener = focusListener
            defaultFocusView?.let { setUpFocusNeighbors(it) }
            setUpFocusNeighbors(binding.tvSettingsMenuOptionProfiles)
            setUpFocusNeighbors(binding.tvSettingsMenuOptionParentalText)
            val profileManager = (AppManager.dependencies as DependencyComponent).profileManager
            // Lite mode is already ruled out by the first branch, so only the profile count
            // decides here. With 1 registered profile the single-profile path runs; with 3, the
            // embedded profile menu appears.
            if (profileManager.numberOfRegisteredProfiles <= 1 || viewModel.profileManager.isLiteUXMode()) {
                val profile = profileManager.adminProfile
                // An incomplete admin profile makes the profiles row offer profile creation
                // instead of its layout text.
                if (profile != null && (StringUtils.isNullOrEmpty(profile.user_nick_name) || StringUtils.isNullOrEmpty(profile.avatar_url))) {
                    val str = (AppManager.dependencies as DependencyComponent).stringProvider.getResourceString(R.string.create_profile_title_text)
                    binding.tvSettingsMenuOptionProfiles.text = str
                }
                // The parental option takes initial focus only on a first visit. After a key
                // press, onResume restores focus instead.
                if (lastFocusedId == -1) {
                    binding.tvSettingsMenuOptionParentalText.requestFocus()
                }
            } else {
                binding.whosWatchingParentContainer.visibility = View.VISIBLE
                val childFragmentManager = childFragmentManager
                // The child fragment manager can still hold the embedded menu under this tag when
                // the view is recreated, so reusing it avoids adding a second copy. The existing
                // menu only reloads its profiles.
                var fragment = childFragmentManager.findFragmentByTag("ProfileMenuFragment") as ProfileMenuFragment?
                if (fragment == null) {
                    val profileMenuFragment = ProfileMenuFragment().apply {
                        isEmbedded = true
                        menuListener = this@SettingsMenuFragment.menuHost
                        tvListener = this@SettingsMenuFragment.contentHost
                        showBackButton = true
                        showHeader = true
                    }
                    // commit() is asynchronous, so the embedded menu is not attached when this
                    // method returns.
                    childFragmentManager.beginTransaction().add(R.id.profile_menu_fragment_container,
                        profileMenuFragment, "ProfileMenuFragment").commit()
                } else {
                    fragment.loadProfiles()
                }
            }
        }

        // The streaming-apps filter row and its separator appear only if the provider id contains
        // "bte2" and the provider filter flag is on. Otherwise they keep their layout visibility.
        if (OttHelper.getSuperAggregationProviderId().contains("bte2") &&
            FeatureFlags.useProviderFilter) {
            binding.tvSettingsMenuOptionFilterOttApps.visibility = View.VISIBLE
            binding.tvSettingsMenuOptionFilterOttAppsSeparator.visibility = View.VISIBLE
        }

        val dictionary = (AppManager.dependencies as DependencyComponent).stringProvider
        // Because && binds tighter than ||, privacy shows when either agreement flag is on and its
        // dictionary text is non-empty. For example, viewership enabled with empty text but ads
        // enabled with text still shows the row.
        if (FeatureFlags.enableDataViewershipAgreement && dictionary.getString("viewership_data_sharing_text").isNotEmpty() ||
            FeatureFlags.enablePersonalizedAdsAgreement && dictionary.getString("personalized_ads_text").isNotEmpty()) {
            binding.tvSettingsMenuOptionPrivacy.visibility = View.VISIBLE
            binding.tvSettingsMenuOptionPrivacySeparator.visibility = View.VISIBLE
        } else {
            binding.tvSettingsMenuOptionPrivacy.visibility = View.GONE
            binding.tvSettingsMenuOptionPrivacySeparator.visibility = View.GONE
        }

        // Hide the Android settings and remote settings entries
        binding.tvSettingsMenuAndroidSettings.visibility = View.GONE
        binding.tvSettingsMenuRemoteSettings.visibility = View.GONE

        // and their separators
        binding.tvSettingsAndroidSettingsSeparator.visibility = View.GONE
        binding.tvSettingsRemoteSettingsSeparator.visibility = View.GONE

        // This runs after the mode handling, so a user who is not logged in loses the profile and
        // parental rows even in full mode.
        if (viewModel.loginController.loginStatus != LoginStatus.LoggedIn) {
            hideOptionalViews()
        }
    }

    companion object {
        @JvmField
        val INITIAL_STATE = 0

        // Starts the interactive log-out with a callback that reports to the emitter
        @JvmStatic
        fun startLogout(instance: SettingsMenuFragment, emitter: rx.CompletableEmitter) {
            // The emitter is wrapped in LogoutCompletionCallback, which receives the outcome of
            // the fragment's login controller log-out.
            instance.loginController.logUserOut(LogoutCompletionCallback(emitter))
        }
    }
}
