/*
 * Builds the TV PIN keypad: populateKeypad wraps the given container in a PinKeypad, then inflates
 * one key per label from the pin_view_input_keys_array resource and adds it to the keypad's keys
 * container. Each button shows its label as text and tag, and sends clicks and key events back
 * into that same PinKeypad. Its spoken description joins the label (or the full delete word), a
 * comma and a button role word. Focus is requested only after every key is added, so D-pad
 * navigation starts inside the keypad.
 */
package com.symerex.client.connect.tv.settings.parental

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.parental.CustomPinEditTextView
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.util.StringUtils
import app.di.DependencyComponent
import app.parentalcontrol.PinKeyListener
import app.parentalcontrol.PinKeypad

class TVCustomPinEditTextView : CustomPinEditTextView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun populateKeypad(containerView: View) {
        // Grab strings from the string provider.
        val stringProvider = (AppManager.dependencies as DependencyComponent).stringProvider
        val delete = stringProvider.getString(R.string.accessibility_delete)
        val deleteAbbreviated = stringProvider.getString(R.string.delete_abbreviated)
        // The role word is only read on Android TV, and elsewhere it is an empty string, so a
        // description such as "5," ends at the comma.
        val accessibilityButton = if (AppManager.getDeviceType() == DeviceType.ANDROID_TV) stringProvider.getString(
            R.string.accessibility_button
        ) else ""

        val keypad = PinKeypad(containerView, this)

        val buttonNames = keypad.context.resources.getStringArray(
            R.array.pin_view_input_keys_array
        )

        for (currentButton in buttonNames) {
            // The key is inflated with no parent, so layout params declared on the root of
            // number_key_layout are not applied here.
            val convertView = keypad.inflater.inflate(
                R.layout.number_key_layout, null, false
            )

            val buttonLayout: LinearLayout =
                convertView.findViewById(R.id.pin_view_input_layout)

            val button: Button = convertView.findViewById(R.id.pin_view_input_btn)
            button.text = currentButton
            button.tag = currentButton

            // Spoken description: the key label (or the full word for delete), then the button role
            button.contentDescription = StringUtils.concat(
                if (deleteAbbreviated.equals(currentButton, ignoreCase = true)) delete else currentButton,
                ",",
                accessibilityButton
            )

            button.setOnClickListener(keypad.keyHandler)
            button.setOnKeyListener(PinKeyListener(keypad))
            // Only the inner LinearLayout is added, not the whole inflated view. If keysContainer
            // is null, the key is built but silently never shown.
            keypad.keysContainer?.addView(buttonLayout)
        }
        keypad.keysContainer?.requestFocus()
    }
}
