/*
 * Binds the personalized-ads consent to the shared agreement screen: onCreate builds the model,
 * marking it accepted when no agreement is needed. onViewCreated then attaches a listener that
 * saves the user's choice for the current account before notifying PersonalizedAdsManager's static
 * listener, if one is set.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import android.view.View
import com.symerex.client.connect.core.AppManager
import app.di.DependencyComponent
import app.legal.AgreementModel
import app.legal.PersonalizedAdsManager

class PersonalizedAdsAgreementFragment : AgreementFragment() {
    val personalizedAdsConsent = PersonalizedAdsManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The text key passed here must exist in the string provider, since the agreement screen
        // shows text from that provider.
        agreementViewModel = AgreementModel(
                !personalizedAdsConsent.needsAgreement(),
                "personalized_ads",
                "personalized_ads_text", (AppManager.dependencies as DependencyComponent).stringProvider)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        agreementViewModel.listener = object : AgreementModel.AgreementListener {
            override fun onAccept() {
                // The setting is saved before the listener is notified, so a listener that reloads
                // it sees the new value.
                personalizedAdsConsent.saveSetting(personalizedAdsConsent.accountId, true)
                PersonalizedAdsManager.listener?.onAccepted()
            }

            override fun onDecline() {
                personalizedAdsConsent.saveSetting(personalizedAdsConsent.accountId, false)
                PersonalizedAdsManager.listener?.onDeclined()
            }
        }
    }

}
