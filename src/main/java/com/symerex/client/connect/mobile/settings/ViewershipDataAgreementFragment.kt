/*
 * Agreement screen for viewership data sharing, built on AgreementFragment: its model starts as
 * already agreed when ViewershipDataManager reports no agreement is needed, and the user's choice
 * is stored per account and announced to the static ViewershipDataManager listener.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import android.view.View
import com.symerex.client.connect.core.AppManager
import app.di.DependencyComponent
import app.legal.AgreementModel
import app.legal.ViewershipDataManager

class ViewershipDataAgreementFragment : AgreementFragment() {
    val consentStore = ViewershipDataManager()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        agreementViewModel = AgreementModel(!consentStore.needsAgreement,
                "viewership_data_sharing",
                "viewership_data_sharing_text",
                (AppManager.dependencies as DependencyComponent).stringProvider)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attached after super.onViewCreated; accept saves false and decline saves true for
        // consentStore.accountId, and either notification is skipped when no listener is
        // registered.
        agreementViewModel.listener = object : AgreementModel.AgreementListener {
            override fun onAccept() {
                consentStore.saveSetting(consentStore.accountId, false)
                ViewershipDataManager.listener?.onAccepted()
            }

            override fun onDecline() {
                consentStore.saveSetting(consentStore.accountId, true)
                ViewershipDataManager.listener?.onDeclined()
            }
        }
    }
}
