/*
 * Shows a legal agreement screen whose text, title and button actions all come from an
 * AgreementModel that a subclass must assign before onCreate runs, because onCreate and getTitle
 * both read it. onCreate hides the menu's title, back button and item list when the model is
 * disabled. onViewCreated fills the title and description from the model's dictionary, then either
 * removes or focuses the option button depending on the same enabled flag. It sends accept and
 * decline clicks to the model's listener, and it loads a logo image only when the network is up.
 */
package com.symerex.client.connect.tv.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.di.DependencyComponent
import app.legal.AgreementModel
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.TextLineFitListener
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.tv.menu.BaseMenuFragment

abstract class AgreementFragment2 : BaseMenuFragment() {
    /**
     * Read by onCreate and getTitle, so it must be set before the fragment is created; an unset
     * value throws UninitializedPropertyAccessException.
     */
    lateinit var agreementViewModel: AgreementModel
    lateinit var optionButton: Button
    lateinit var acceptButton: Button
    lateinit var declineButton: Button

    final override fun getTitle(): String = agreementViewModel.agreementTitle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A disabled agreement is shown without the menu's title, back button or item list.
        if (!agreementViewModel.enabled) {
            showTitle = false
            showBackButton = false
            showItems = false
        }
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.generic_agreement_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title = view.findViewById<TextView>(R.id.agreement_data_title)
        val description = view.findViewById<TextView>(R.id.agreement_text)

        // label and description are keys that are looked up in the model's dictionary, not text to
        // show as they are.
        title.text = agreementViewModel.dictionary.getString(agreementViewModel.label)
        description.text = agreementViewModel.dictionary.getString(agreementViewModel.description)
        // The listener watches each layout pass of the description view.
        description.viewTreeObserver.addOnGlobalLayoutListener(TextLineFitListener(description))

        optionButton = view.findViewById(R.id.agreement_select_option_btn)
        acceptButton = view.findViewById(R.id.agreement_allow_btn)
        declineButton = view.findViewById(R.id.agreement_decline_btn)

        // When the agreement is enabled the option button is removed from layout; when it is
        // disabled that button gets focus instead.
        if (agreementViewModel.enabled) {
            optionButton.visibility = View.GONE
        } else {
            optionButton.requestFocus()
        }

        // The listener is nullable, so with no listener set both buttons do nothing when clicked.
        acceptButton.setOnClickListener { agreementViewModel.listener?.onAccept() }
        declineButton.setOnClickListener { agreementViewModel.listener?.onDecline() }

        // Without a network the logo load is skipped entirely.
        if (ContentUtils.isNetworkAvailable()) {
            val logoImageView = view.findViewById<ImageView>(R.id.terms_app_logo)
            (AppManager.dependencies as DependencyComponent).operatorConfigLoader.imageLoader.loadImage(logoImageView, "action_icon.png")
        }
    }
}
