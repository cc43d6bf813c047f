/*
 * Decides whether the logged-in account must accept the terms of service and records that
 * acceptance. The stored value is the raw terms text, kept under terms_agreement_ plus the account
 * id. Acceptance counts only while that text equals the current dictionary text. acceptTerms
 * stores the text and then notifies the companion listener that all instances share.
 */
package app.legal

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.login.ProfileManager
import app.di.DependencyComponent
import com.symerex.client.util.StringUtils
import persistence.KeyValueStore
import persistence.LocalKeyValueStore
import strings.StringProvider

class TermsManager(
    private val profileManager: ProfileManager = (AppManager.dependencies as DependencyComponent).profileManager,
    clientDictionary: StringProvider = (AppManager.dependencies as DependencyComponent).stringProvider,
    private val storage: KeyValueStore = LocalKeyValueStore(0)
) {
    private val dictionary: StringProvider = clientDictionary

    interface TermsListener {
        fun onTermsAccepted()
    }

    fun needsTermsAcceptance(): Boolean {
        val termsOfServiceAgreementEnabled = FeatureFlags.enableTermsOfServiceAgreement
        val termsText = dictionary.getString("terms_of_service_text")
        val dictionaryTermsEnabled = termsText.isNotEmpty()

        if (termsOfServiceAgreementEnabled && dictionaryTermsEnabled) {
            val accountId: String = profileManager.getAccountId() ?: ""
            val fileName = "terms_agreement_$accountId"
            val storedTerms = storage.read(fileName)

            // For example, after the dictionary terms change, the stored copy no longer matches,
            // so accepted is false and acceptance is required again.
            val accepted = StringUtils.isNotEmpty(storedTerms) && storedTerms == dictionary.getString("terms_of_service_text")
            return !accepted
        }

        return false
    }

    fun acceptTerms() {
        val accountId: String = profileManager.getAccountId() ?: ""
        // With no account id nothing is stored, but the listener below is still notified.
        if (StringUtils.isNotEmpty(accountId)) {
            val fileName = "terms_agreement_$accountId"
            val termsText = dictionary.getString("terms_of_service_text")
            storage.write(fileName, termsText)
        }
        listener?.onTermsAccepted()
    }

    companion object {
        var listener: TermsListener? = null
    }
}
