/*
 * Shows a PIN entry screen that turns parental controls on or off for the active profile's
 * account. onCreateView looks up the required views into the lateinit binding and builds
 * pinCallback. onStart sets the title and message from the current state and announces them on
 * Android TV. onViewCreated hands the PIN input to the base class's pinEntryView, fills its keypad
 * and attaches pinEnteredListener. A complete PIN goes to parentalControlsUseCase.togglePin
 * together with a CoreTaskRunnable for this fragment.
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
import settings.views.PinEntryViews
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.core.util.VoiceOver
import com.symerex.client.connect.tv.settings.parental.TVCustomPinEditTextView
import com.symerex.client.connect.core.CoreTaskRunnable
import com.symerex.client.connect.core.parental.CustomPinEditTextView.PinListener
import com.symerex.client.rest.data.Profile
import com.symerex.client.util.StringUtils

/**
 *  UI For parental control ON and OFF mode.
 */
class ParentalControlToggleFragment : PinBaseFragment() {

    /**
     * Assigned only in onCreateView; onStart and onViewCreated read it afterwards.
     */
    lateinit var binding: PinEntryViews
    /** The entered PIN toggles parental controls; on success the screen is popped. */
    val pinEnteredListener = PinListener { parentalControlsUseCase.togglePin(it, CoreTaskRunnable(this, 4)) }

    /**
     * Created in onCreateView. When run, it posts a task on handler that clears the PIN entry 50
     * ms later. The lambda reads pinEntryView at run time, so it relies on onViewCreated having
     * assigned it.
     */
    var pinCallback: Runnable? = null

    override fun getTitle() = "Toggle Parental Controls"

    companion object {
        const val UNSET_INDEX = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        isTopLevel = false

        pinCallback = Runnable {
            handler.postDelayed({
                pinEntryView.setText("")
            }, 50)
        }

        val v = inflater.inflate(R.layout.parental_control_toggle_fragment, container, false)

        // missingId tracks the lookup in progress, so the exception names the first absent view.
        // For example, if txt_parental_control_msg is missing, that name is reported.
        var missingId = R.id.parental_control_pin_txt
        val pinView = CommonUtils.findChildViewById(v, R.id.parental_control_pin_txt) as TVCustomPinEditTextView?
        if (pinView != null) {
            missingId = R.id.pin_view_keys_container
            // The keys container is only checked for presence and is not stored in PinEntryViews.
            if ((CommonUtils.findChildViewById(v, R.id.pin_view_keys_container) as LinearLayout?) != null) {
                missingId = R.id.txt_parental_control_msg
                val messageView = CommonUtils.findChildViewById(v, R.id.txt_parental_control_msg) as TextView?
                if (messageView != null) {
                    missingId = R.id.txt_parental_control_title
                    val titleView = CommonUtils.findChildViewById(v, R.id.txt_parental_control_title) as TextView?
                    if (titleView != null) {
                        // Throws ClassCastException if the layout root is not a LinearLayout.
                        val root = v as LinearLayout
                        binding = PinEntryViews(root, pinView, messageView, titleView)
                        return root
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(missingId))
    }

    override fun onStart() {
        super.onStart()
        val activeProfile: Profile? = (AppManager.dependencies as DependencyComponent).profileManager.activeProfile
        val stringProvider = (AppManager.dependencies as DependencyComponent).stringProvider

        // When controls are enabled the screen offers to disable them, and the reverse. With no
        // active profile, the layout's own texts stay.
        if (activeProfile != null) {
            if (activeProfile.account.parental_control_enabled) {
                binding.titleText.text = stringProvider.getString(R.string.disable_parental_controls_title)
                binding.messageText.text = stringProvider.getString(R.string.disable_parental_controls_description)
            } else {
                binding.titleText.text = stringProvider.getString(R.string.enable_parental_controls_title)
                binding.messageText.text = stringProvider.getString(R.string.enable_parental_controls_description)
            }
        }

        // The announcement runs after the texts are set, so it speaks the title and message just
        // chosen, joined by StringUtils.listToSpacedString with a comma.
        if (AppManager.getDeviceType() == DeviceType.ANDROID_TV) {
            val voiceOver: VoiceOver = AppManager.sessionHelper.voiceOver
            voiceOver.announce(
                StringUtils.listToSpacedString(binding.titleText.text, ",", binding.messageText.text))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // pinEntryView is assigned first, so the calls below and any later run of pinCallback act
        // on this screen's PIN input.
        pinEntryView = binding.pinInput
        // populateKeypad receives the whole fragment view, not the keys container found in
        // onCreateView.
        pinEntryView.populateKeypad(view)
        pinEntryView.setOnPinEnteredListener(pinEnteredListener)
        initPinControls()
    }
}
