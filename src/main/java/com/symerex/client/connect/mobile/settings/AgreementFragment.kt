/*
 * Base for agreement screens whose title, text, refresh flag and button actions all come from an
 * AgreementModel. The subclass must assign agreementViewModel before getTitle or onViewCreated
 * runs. Layout, navigation and title are fixed here as final overrides. onViewCreated looks up the
 * label and description in the model's dictionary, hides the option picker and sends the allow and
 * decline buttons to the model's listener.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.ui.TextLineFitListener
import com.symerex.client.connect.mobile.BaseTabFragment
import app.legal.AgreementModel

abstract class AgreementFragment : BaseTabFragment() {

    final override fun navigateTo(route: String) {
    }

    final override fun getTitle(): String = agreementViewModel.agreementTitle

    lateinit var agreementViewModel: AgreementModel

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.generic_agreement_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        canRefresh = agreementViewModel.enabled

        val dataTitle = view.findViewById<TextView>(R.id.agreement_data_title)
        val agreementText = view.findViewById<TextView>(R.id.agreement_text)

        // label and description hold keys into the model's dictionary, not display text.
        val label = agreementViewModel.dictionary.getString(agreementViewModel.label)
        dataTitle.setText(label)

        val description = agreementViewModel.dictionary.getString(agreementViewModel.description)
        agreementText.setText(description)

        // The fit listener is attached to the text view's layout passes, so it sees the
        // description after the view has been measured.
        agreementText.viewTreeObserver.addOnGlobalLayoutListener(TextLineFitListener(agreementText))

        val selectOptionBtn = view.findViewById<Button>(R.id.agreement_select_option_btn)
        val allowBtn = view.findViewById<Button>(R.id.agreement_allow_btn)
        val declineBtn = view.findViewById<Button>(R.id.agreement_decline_btn)

        selectOptionBtn.visibility = View.GONE
        // If the model has no listener, both buttons do nothing when clicked.
        allowBtn.setOnClickListener { agreementViewModel.listener?.onAccept() }
        declineBtn.setOnClickListener { agreementViewModel.listener?.onDecline() }
    }

    companion object {
        const val NO_OPTION = 0
    }
}
