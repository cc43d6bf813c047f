/*
 * Shows one of several legal text screens, chosen by the string stored under
 * "screen_name_argument_key" in the fragment's arguments. onViewCreated reads that key and fills
 * the title and description views from the string provider. getTitle maps the same key to a fixed
 * English menu title. Left and right D-pad presses are consumed so they go no further, and
 * onResume refocuses and redraws the title only while the session is active.
 */
package com.symerex.client.connect.tv.settings

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.di.DependencyComponent
import app.helpers.CommonUtils
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.tv.menu.BaseMenuFragment

class PrivacyInfoFragment : BaseMenuFragment() {
    lateinit var titleText: LocalizedTextView
    /**
     * Assigned only in onViewCreated, so getTitle relies on that having run. A missing argument
     * becomes an empty string, which falls into every else branch below.
     */
    lateinit var screenNameKey: String

    /**
     * Returns true for left/right; other keys go to super, and super's result is returned.
     */
    override fun handleKeyEvent(keyEvent: KeyEvent): Boolean {
        var keyHandled = false

        // left/right presses are consumed here
        if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            keyHandled = true
        } else {
            keyHandled = super.handleKeyEvent(keyEvent)
        }

        return keyHandled
    }

    override fun getTitle(): String {
            // For example, "screen_privacy_policy" gives "Privacy Policy", and an empty or unknown
            // key gives the class's simple name, "PrivacyInfoFragment".
            return when(screenNameKey) {
                "screen_terms_of_service" -> "Terms of Service"
                "screen_privacy_center" -> "Privacy Center"
                "screen_privacy_policy" -> "Privacy Policy"
                "screen_accessibility_statement" -> "Accessibility Statement"
                "screen_about_nielsen_measurement" -> "About Nielsen Measurements"
                else -> {
                    PrivacyInfoFragment::class.java.simpleName
                }
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = R.layout.generic_title_description_fragment
        // Turns off the base menu's item list before the layout is inflated, so this screen shows
        // only title and description text.
        showItems = false
        return inflater.inflate(layout, container, false)
    }

    override fun onResume() {
        super.onResume()
        //Refresh UI only if the session is active.
        if (AppManager.sessionHelper.getSessionState().isActive()) {
            // titleText is set in onViewCreated, which the fragment lifecycle runs before
            // onResume, so it is ready here.
            titleText.requestFocus()
            CommonUtils.postInvalidateSafely(titleText)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The key is read after super.onViewCreated, and both when blocks below depend on it.
        screenNameKey = arguments?.getString("screen_name_argument_key") ?: ""

        titleText = view.findViewById(R.id.title_txt)
        // These titles are localized through stringProvider, unlike the English strings in
        // getTitle; an unknown key gets null.
        titleText.text = when(screenNameKey) {
            "screen_terms_of_service" -> (AppManager.dependencies as DependencyComponent).stringProvider.getString(R.string.terms_of_service)
            "screen_privacy_center" -> {
                (AppManager.dependencies as DependencyComponent).stringProvider.getString(R.string.privacy_center)
            }
            "screen_privacy_policy" -> {
                (AppManager.dependencies as DependencyComponent).stringProvider.getString(R.string.privacy_policy)
            }
            "screen_accessibility_statement" -> {
                (AppManager.dependencies as DependencyComponent).stringProvider.getString(R.string.accessibility_statement)
            }
            "screen_about_nielsen_measurement" -> {
                (AppManager.dependencies as DependencyComponent).stringProvider.getString(R.string.about_nielsen)
            }
            else -> {
                // A null value leaves the title view with no text.
                null
            }
        }

        val descriptionText: TextView = view.findViewById(R.id.description_text)
        // The terms-of-service body is looked up by the string name "terms_of_service_text", while
        // the other bodies use R.string ids.
        descriptionText.text = when(screenNameKey) {
            "screen_terms_of_service" -> (AppManager.dependencies as DependencyComponent).stringProvider.getString("terms_of_service_text")
            "screen_privacy_center" -> {
                (AppManager.dependencies as DependencyComponent).stringProvider.getString(R.string.privacy_center_message)
            }
            "screen_privacy_policy" -> {
                (AppManager.dependencies as DependencyComponent).stringProvider.getString(R.string.privacy_policy_message)
            }
            "screen_accessibility_statement" -> {
                (AppManager.dependencies as DependencyComponent).stringProvider.getString(R.string.accessibility_statement_message)
            }
            "screen_about_nielsen_measurement" -> {
                (AppManager.dependencies as DependencyComponent).stringProvider.getString(R.string.about_nielsen_text)
            }
            else -> {
                // An unknown key leaves the description empty as well.
                null
            }
        }
    }
}
