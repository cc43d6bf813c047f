/*
 * Shows the first step of setting a parental PIN, where a new PIN is typed on the on-screen
 * keypad. Unlike the other PIN screens, it extends BaseMenuFragment directly, so no use case is
 * wired to its keypad: an entered PIN is only carried forward to ConfirmPinFragment, which checks
 * it and stores it. getViewModel builds a separate use case when it is called.
 */
package app.parentalcontrol

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.symerex.client.util.StringUtils
import com.symerex.platform.identity.rest.AuthManagerServiceApi
import app.di.DependencyComponent
import app.parental.ParentalAuthHelper
import app.parental.ParentalControlsUseCasePerformer

class CreatePinFragment : BaseMenuFragment() {
    lateinit var binding: CreatePinBinding

    /**
     * Any entered PIN just advances to ConfirmPinFragment, which is handed the value to confirm.
     */
    private val pinEnteredListener: (String) -> Unit = {
        (menuHost as TvUiNavigator).replaceUIFragment(ConfirmPinFragment().also { confirm -> confirm.createdPin = it })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        hasMenu = false
        val view = inflater.inflate(R.layout.create_pin_layout, container,false)
        // Each required view is looked up by id, and a missing one throws a NullPointerException
        // naming the resource, so the layout and this binding must stay in step.
        binding = CreatePinBinding(view as LinearLayout,
                view.findViewById(R.id.message) ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.message)}"),
                view.findViewById(R.id.pin) ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.pin)}"),
                view.findViewById(R.id.pin_view_keys_container) ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.pin_view_keys_container)}"),
                view.findViewById(R.id.title) ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.title)}")
        )
        // Keypad and listener are wired before the view is returned, because this screen does no
        // wiring in onViewCreated.
        binding.pin.populateKeypad(binding.root)
        binding.pin.setOnPinEnteredListener(pinEnteredListener)
        return binding.root
    }

    override fun getTitle(): String {
        return "Create PIN"
    }

    /** Told whether a PIN sent for creation was stored. */
    var resultCallback: ((Boolean) -> Unit)? = null

    /** The PIN use case a PIN sent for creation goes through; its result goes to the callback. */
    fun getViewModel() = ParentalControlsUseCasePerformer().also {
        val connector = AppManager.sessionHelper.getRestConnector()
        val dependencies = AppManager.dependencies as DependencyComponent
        // Each call returns a new performer whose model is an auth helper built from the session's
        // REST connector and the shared dependencies; its view is left unset, unlike in
        // PinBaseFragment.initPinControls.
        it.model = ParentalAuthHelper(activity, connector.getCoreServices(),
                connector.getNewService(AuthManagerServiceApi::class.java), dependencies.authController, dependencies.profileManager)
    }

    override fun onStart() {
        super.onStart()
        // The title and message are read aloud only when the device reports itself as Android TV.
        if (AppManager.getDeviceType() == DeviceType.ANDROID_TV) {
            AppManager.sessionHelper.voiceOver.announce(StringUtils.listToSpacedString(binding.title.text, ",", binding.message.text))
        }
    }

    companion object
}
