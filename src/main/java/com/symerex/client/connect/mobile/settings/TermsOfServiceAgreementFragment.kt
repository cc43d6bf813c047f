/*
 * Settings tab showing the short terms of use text with two buttons: accept hands off to a
 * TermsManager created with the fragment, and view more opens the configured terms URL through
 * CommonUtils. The text is fitted by a TextLineFitListener registered for global layout passes,
 * and a third option button in the layout is hidden.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.config.AppConfig
import app.helpers.CommonUtils
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.ui.AnimatedButton
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.core.ui.TextLineFitListener
import com.symerex.client.connect.mobile.BaseTabFragment
import app.legal.TermsManager

class TermsOfServiceAgreementFragment : BaseTabFragment() {
    val termsPresenter: TermsManager = TermsManager()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set after super.onCreate so this tab turns off the base class's canRefresh flag.
        canRefresh = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.tos_agreement_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val tosView = view.findViewById<LocalizedTextView>(R.id.terms_of_use_txt)
        tosView.setText(contentService.getString("terms_of_service_text"))
        tosView.viewTreeObserver.addOnGlobalLayoutListener(TextLineFitListener(tosView))
        (view.findViewById<View>(R.id.terms_select_option_btn) as AnimatedButton).visibility = View.GONE
        val acceptBtn = view.findViewById<AnimatedButton>(R.id.terms_select_option_accept)
        val viewMoreBtn = view.findViewById<AnimatedButton>(R.id.terms_select_option_view)
        //Handle Display Buttons
        acceptBtn.setOnClickListener { termsPresenter.acceptTerms() }
        viewMoreBtn.setOnClickListener { CommonUtils.launchActivity(activity, AppConfig.termsUrl()) }
    }

    override fun getTitle(): String {
            return "Short Terms of Use"
        }

    override fun navigateTo(action: String) {
    }

    companion object {
        const val DEFAULT_OPTION = 0
    }
}
