/*
 * Builds the Parental Controls menu card, binds its views, wires their clicks and updates the
 * on/off label. onCreateView looks up each required child and fills the lateinit binding.
 * onViewCreated, onStart and the click handler then read that binding, so they depend on
 * onCreateView having run first. A click opens whichever option holds focus and saves its id in
 * focusViewId, and onResume puts focus back on that view. onStart reads the active profile to
 * choose the on or off title.
 */
package app.parentalcontrol

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.arvigwifi.tv.platform.R
import app.di.DependencyComponent
import app.helpers.CommonUtils
import settings.views.CardViews
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.AnimatedTextView
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.core.util.VoiceOver
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.symerex.client.rest.data.Profile
import com.symerex.client.connect.core.device.DismissDispatcher
import com.symerex.client.connect.tv.TvUiNavigator
import app.parental.ParentalControlUtils
import com.symerex.client.util.StringUtils

/**
 * Lists the Parental Controls options and shows whether parental control is on or off.
 */
class ParentalControlOptionsFragment : BaseMenuFragment() {

    /**
     * Assigned only in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: CardViews
    /**
     * Every clickable view in the card shares this listener, which opens the focused option.
     */
    val clickListener = View.OnClickListener { view: View? -> handleSelectionClick() }

    /**
     * Id of the view to focus on resume. It starts as restricted_mature_content_txt and is
     * replaced by the id of each option that is clicked.
     */
    var focusViewId = R.id.restricted_mature_content_txt

    override fun getTitle() = "Parental Controls"

    companion object {
        const val UNSET_INDEX = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this.isTopLevel = false

        val v = inflater.inflate(R.layout.parental_control_options_fragment, container, false)

        // missingId always holds the id being looked up, so the exception below names the first
        // absent view. For example, if forgot_pin_txt is missing, the nesting stops with missingId
        // set to that id.
        var missingId = R.id.change_pin_txt
        val changePinView = CommonUtils.findChildViewById(v, R.id.change_pin_txt) as AnimatedTextView?
        if (changePinView != null) {
            missingId = R.id.forgot_pin_txt
            val forgotPinView = CommonUtils.findChildViewById(v, R.id.forgot_pin_txt) as AnimatedTextView?
            if (forgotPinView != null) {
                missingId = R.id.parent_controls_title_txt
                val titleView = CommonUtils.findChildViewById(v, R.id.parent_controls_title_txt) as LocalizedTextView?
                if (titleView != null) {
                    missingId = R.id.restricted_mature_content_status
                    val statusView = CommonUtils.findChildViewById(v, R.id.restricted_mature_content_status) as TextView?
                    if (statusView != null) {
                        missingId = R.id.restricted_mature_content_txt
                        val matureContentView =
                            CommonUtils.findChildViewById(v, R.id.restricted_mature_content_txt) as AnimatedTextView?
                        if (matureContentView != null) {
                            // The cast throws ClassCastException if the layout root is not a
                            // LinearLayout.
                            val root = v as LinearLayout
                            binding = CardViews(root, changePinView, forgotPinView, titleView, statusView, matureContentView)
                            return root
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the int id into its full
        // resource name for the message.
        throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(missingId))
    }

    override fun onResume() {
        super.onResume()

        // findViewById returns null when no view in the tree has this id, for instance if the
        // clicked view had no id; focus is then left as it is.
        val focusedView = requireView().findViewById<View?>(focusViewId)
        if (focusedView != null) {
            focusedView.requestFocus()
            CommonUtils.postInvalidateSafely(focusedView)
        }
    }

    private fun handleSelectionClick() {
        // A key press clicks the focused option; focus comes back to it when this screen resumes.
        val option = view?.findFocus() ?: return
        // The id is saved even when the focused view matches none of the branches below, in which
        // case the click does nothing else.
        focusViewId = option.id
        // Views are compared by identity with the bound views. Two branches push a new screen
        // through the host, which must be a TvUiNavigator or the cast throws. The third branch
        // shows the forgot-PIN dialog.
        when (option) {
            binding.thumbnail -> (menuHost as TvUiNavigator).pushUIFragment(ChangePinFragment(), true)
            binding.subtitle -> (menuHost as TvUiNavigator).pushUIFragment(ParentalControlToggleFragment(), true)
            binding.title -> ParentalControlUtils.showForgetPinDialog(activity, DismissDispatcher(this, 5))
        }
    }

    override fun onStart() {
        super.onStart()

        // Only on Android TV is the status text read aloud, and it is read before the label below
        // is updated.
        if (AppManager.getDeviceType() == DeviceType.ANDROID_TV) {
            val voiceOver: VoiceOver = AppManager.sessionHelper.voiceOver
            val status = binding.status.text.toString()
            voiceOver.announce(status)
        }
        val activeProfile: Profile? = (AppManager.dependencies as DependencyComponent).profileManager.activeProfile
        // With no active profile, the label keeps the text from the layout.
        if (activeProfile != null) {
            val provider = (AppManager.dependencies as DependencyComponent).stringProvider

            // For example, an account with parental_control_enabled true gets
            // parental_status_on_title.
            val titleSid = if (activeProfile.account.parental_control_enabled) {
                R.string.parental_status_on_title
            } else {
                R.string.parental_status_off_title
            }

            binding.label.text = provider.getString(titleSid)
            // The subtitle's spoken description combines its own text with the new label, passed
            // with a comma separator to StringUtils.listToSpacedString.
            binding.subtitle.contentDescription =
                StringUtils.listToSpacedString(binding.subtitle.text, ",", binding.label.text)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener ignores its view argument, so a click acts on whichever view holds focus;
        // only these three views get the listener.
        binding.subtitle.setOnClickListener(clickListener)
        binding.thumbnail.setOnClickListener(clickListener)
        binding.title.setOnClickListener(clickListener)

    }
}
