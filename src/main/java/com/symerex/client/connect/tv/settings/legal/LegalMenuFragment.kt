/*
 * Builds the TV legal menu and routes each option to its own screen through the host, cast to
 * TvUiNavigator. onViewCreated shows or hides each option together with its separator, using
 * client config or feature flags. A click stores the option's view ID in focusId, and onResume
 * uses it to put focus back on that option after returning. Terms, privacy policy, accessibility
 * statement and privacy center all open PrivacyInfoFragment, which gets a screen-name argument.
 * Nielsen and DNS push their own fragments with no arguments.
 */
package com.symerex.client.connect.tv.settings.legal

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.about.NielsenMeasurementsFragment
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.ui.AnimatedTextView
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.symerex.client.connect.tv.settings.PrivacyInfoFragment
import app.helpers.CommonUtils.Companion.postInvalidateSafely
import settings.views.DetailTextViews

class LegalMenuFragment : BaseMenuFragment() {
    lateinit var legalView: DetailTextViews
    /**
     * -1 equals View.NO_ID, for which findViewById returns null, so until an option is clicked
     * onResume focuses the first focusable view instead.
     */
    private var focusId = -1
    private val optionClickListener = View.OnClickListener { view ->
        when (view.id) {


            // These four options share one screen class and differ only by the name passed in
            // openScreen. The inner else is not reached from here, since the outer branch admits
            // only these four IDs.
            R.id.tv_legal_menu_option_terms_condition, R.id.tv_legal_menu_option_privacy_policy_text, R.id.tv_legal_menu_option_accessibility_statement, R.id.tv_legal_menu_option_privacy_center -> {
                focusId = view.id
                val screenName: String = when (view.id) {


                    R.id.tv_legal_menu_option_terms_condition -> SCREEN_NAME_TERMS
                    R.id.tv_legal_menu_option_privacy_policy_text -> SCREEN_NAME_PRIVACY
                    R.id.tv_legal_menu_option_accessibility_statement -> SCREEN_NAME_ACCESSIBILITY
                    R.id.tv_legal_menu_option_privacy_center -> SCREEN_NAME_PRVACY_CENTER
                    else -> SCREEN_NAME_PRIVACY
                }

                openScreen(screenName)
            }
            R.id.tv_legal_menu_option_about_nielsen -> {
                focusId = view.id
                (menuHost as TvUiNavigator).pushUIFragment(NielsenMeasurementsFragment(), true)
            }
            // Pushes a new DNSFragment on each click, with no arguments.
            R.id.tv_legal_menu_option_dns -> {
                focusId = view.id
                (menuHost as TvUiNavigator).pushUIFragment(DNSFragment(), true)
            }




        }
    }

    /**
     * Option and separator always get the same visibility, so a hidden option leaves no stray
     * divider. For example, visible false sets both to GONE, which also takes them out of the
     * layout. Left and right focus point back at the option itself, so D-pad left or right does
     * not move focus off it.
     */
    private fun setupOption(optionId: Int, separatorId: Int, fragmentView: View, visible: Boolean) {
        val option = fragmentView.findViewById<AnimatedTextView>(optionId)

        val visibility = if (visible) View.VISIBLE else View.GONE
        option.nextFocusLeftId = optionId
        option.nextFocusRightId = optionId
        option.setOnClickListener(optionClickListener)
        option.visibility = visibility
        val separator = fragmentView.findViewById<View>(separatorId)
        separator.visibility = visibility
    }

    /**
     * The screen name travels in the fragment's arguments under "screen_name_argument_key".
     */
    private fun openScreen(screenName: String) {
        val fragment = PrivacyInfoFragment()
        val bundle = Bundle()
        bundle.putString("screen_name_argument_key", screenName)
        fragment.arguments = bundle
        (menuHost as TvUiNavigator).pushUIFragment(fragment, true)
    }

    override fun getTitle(): String {
        return "Legal"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        showTitleBar = false
        // The binding is kept in legalView because onViewCreated and onStart reach the heading and
        // rows through it; it is lateinit, so neither may run before this.
        val binding = DetailTextViews.inflate(inflater)
        legalView = binding
        return binding.root
    }

    /**
     * Example: after opening Nielsen and coming back, focusId holds that option's ID, so it
     * regains focus and is invalidated. On a first visit, or if that ID is not found, the first
     * focusable in downward order gets focus.
     */
    override fun onResume() {
        super.onResume()
        val fragmentView = view
        val view = fragmentView?.findViewById<View>(focusId)
        if (view != null) {
            view.requestFocus()
            postInvalidateSafely(view)
        } else if (fragmentView != null) {
            val focusables = fragmentView.getFocusables(View.FOCUS_DOWN)
            focusables?.firstOrNull()?.requestFocus()
        }
    }

    override fun onStart() {
        super.onStart()
        // The heading is read aloud only on ANDROID_TV; other device types get no announcement.
        if (AppManager.getDeviceType() === DeviceType.ANDROID_TV) {
            val announce = AppManager.sessionHelper.voiceOver
            announce.announce(legalView.heading.text.toString())
        }
    }

    /**
     * Order matters only in that legalView must already hold the binding; each option's visibility
     * comes from one source, and accessibility and DNS are both gated by
     * enableDoNotSellPersonalInformation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Nielsen
        setupOption(R.id.tv_legal_menu_option_about_nielsen,
                R.id.tv_legal_menu_option_about_nielsen_separator, view,
                CoreServices.getClientConfig().getBoolean("enable_nielsen_logging"))

        // Terms and conditions
        legalView.line1.apply {
            visibility = View.VISIBLE
            setOnClickListener(optionClickListener)
            nextFocusLeftId = id
            nextFocusRightId = id
        }

        setupOption(R.id.tv_legal_menu_option_accessibility_statement,
                R.id.tv_legal_menu_option_accessibility_statement_separator, view,
                FeatureFlags.enableDoNotSellPersonalInformation)

        setupOption(R.id.tv_legal_menu_option_dns,
                R.id.tv_legal_menu_option_dns_separator, view,
                FeatureFlags.enableDoNotSellPersonalInformation)

        setupOption(R.id.tv_legal_menu_option_privacy_center,
                R.id.tv_legal_menu_option_privacy_center_separator, view,
                FeatureFlags.enablePrivacyCenter)
        // Assignment replaces every existing paint flag on line5 with DITHER_FLAG alone, so flags
        // such as underline are cleared rather than kept.
        legalView.line5.paintFlags = Paint.DITHER_FLAG

        setupOption(R.id.tv_legal_menu_option_privacy_policy_text,
                R.id.tv_legal_menu_option_privacy_policy_separator, view,
                FeatureFlags.enablePrivacyPolicy)
    }

    companion object {
        const val UNSET = 0

        // The keys PrivacyInfoFragment shows its screens by.
        const val SCREEN_NAME_TERMS = "screen_terms_of_service"
        /**
         * These values must match the names PrivacyInfoFragment switches on; a mismatch would open
         * the wrong screen or none.
         */
        const val SCREEN_NAME_PRIVACY = "screen_privacy_policy"
        const val SCREEN_NAME_ACCESSIBILITY = "screen_accessibility_statement"
        const val SCREEN_NAME_PRVACY_CENTER = "screen_privacy_center"
    }
}
