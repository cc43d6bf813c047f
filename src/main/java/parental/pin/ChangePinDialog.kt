/*
 * Asks for the current PIN before a change. An entered PIN goes to verifyPin on the shared use
 * case, and the ParentalControlView callback onPinChanged opens CreatePinDialog so the user can
 * pick the new PIN.
 */
package parental.pin

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.di.DependencyComponent
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.util.OverlayDialogManager

class ChangePinDialog(activity: FragmentActivity) : PinDialogBase(activity) {
    override val title: String
        get() = "Change PIN"

    override fun onPinChanged() {
        OverlayDialogManager.instance.show(CreatePinDialog(hostActivity))
    }

    override fun onPinEntered(pin: String?) {
        // pin!! throws if the listener ever passes null. The returned subscription is kept so that
        // Back in the base class can dispose it.
        disposable = parentalControlsUseCase.verifyPin(pin!!)
    }

    private val hostActivity: Activity = activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pin_change_dialog)
        initViews()
        val stringProvider = (AppManager.dependencies as DependencyComponent).stringProvider
        parentalCheckTitleTextView.contentDescription = stringProvider.getString(R.string.change_pin_title) + " " + stringProvider.getString(R.string.accessibility_heading)
    }
}
