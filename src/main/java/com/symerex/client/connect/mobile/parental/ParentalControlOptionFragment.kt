/*
 * Shows the parental-controls tab with a restrict-content switch, a change-PIN link and a
 * forgot-PIN link. onCreateView inflates the layout, and onViewCreated wires it using the string
 * provider and profile manager taken from the app-wide dependency component. The switch starts
 * checked from the active profile's account flag; with no active profile it keeps the layout's
 * default state. Taps on the switch go to an OptionClickListener, change-PIN opens a dialog
 * through the shared overlay manager, and forgot-PIN shows an informational alert.
 */
package com.symerex.client.connect.mobile.parental

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import alert.SimpleAlert
import com.symerex.client.connect.mobile.util.OverlayDialogManager
import parental.pin.ChangePinDialog
import app.detail.OptionClickListener
import app.di.DependencyComponent
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.BaseTabFragment

class ParentalControlOptionFragment constructor() : BaseTabFragment() {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    override fun getTitle(): String = "Parental Controls"

    /**
     * Navigation actions are ignored by this tab.
     */
    public override fun navigateTo(action: String) {
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_parental_control_options, container, false)
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val parentalControlsSwitch = view.findViewById<Switch>(R.id.restricted_mature_content_switch)
        val changePin = view.findViewById<TextView>(R.id.change_pin_txt)
        val forgotPin = view.findViewById<TextView>(R.id.forgot_pin_txt)

        // The cast assumes AppManager.dependencies is a DependencyComponent.
        val resolver = (AppManager.dependencies as DependencyComponent).stringProvider
        parentalControlsSwitch.setText(resolver.getString(R.string.restrict_content_text))

        val profileManager = (AppManager.dependencies as DependencyComponent).profileManager
        val profile = profileManager.activeProfile

        if (profile != null) {
            parentalControlsSwitch.setChecked(profile.account.parental_control_enabled)
        }

        // The listener receives this fragment and the switch itself.
        parentalControlsSwitch.setOnClickListener(OptionClickListener(3, this, parentalControlsSwitch))
        changePin.setOnClickListener { OverlayDialogManager.instance.show(ChangePinDialog(requireActivity())) }
        forgotPin.setOnClickListener {
            val builder = SimpleAlert.SimpleAlertBuilder()
            builder.titleId = R.string.forget_pin_alert_title
            builder.messageId = R.string.forget_pin_alert_message
            builder.show()
        }
    }
}
