package dd

import android.os.Bundle
import android.view.View
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.tv.settings.AgreementFragment2 as ConsentSettingsFragment
import app.di.DependencyComponent
import app.legal.ViewershipDataManager as ConsentManager
import app.legal.AgreementModel as ConsentOption

/**
 * Settings screen for the viewership data sharing consent.
 */
class ViewershipDataSharingFragment : ConsentSettingsFragment()
{
    var consentManager: ConsentManager? = null

    /** The consent manager under the name the privacy menu sets it by. */
    var presenter: ConsentManager?
        get() = consentManager
        set(value) { consentManager = value }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        // consentManager must be set before onCreate, because the option is built before
        // super.onCreate.
        val manager = consentManager!!
        // A mandatory consent makes the option not selectable.
        val selectable = !manager.isMandatory()
        val stringResolver = (AppManager.dependencies as DependencyComponent).stringProvider
        option = ConsentOption(selectable, "viewership_data_sharing", "viewership_data_sharing_text", stringResolver)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        val manager = consentManager
        // Focus the option when nothing has been chosen yet, else the current choice
        if (manager?.getValue(manager.getKey()) == null)
        {
            optionButton.requestFocus()
        }
        else if (consentManager?.isAccepted() == true)
        {
            acceptButton.requestFocus()
        }
        else
        {
            declineButton.requestFocus()
        }
        // Each choice is saved under the manager's key before the global ConsentManager listener
        // is told about it.
        requireOption().listener = object : ConsentOption.AgreementListener
        {
            override fun onDecline()
            {
                val current = consentManager
                if (current != null)
                {
                    current.setValue(current.getKey(), false)
                    ConsentManager.listener?.onDeclined()
                }
            }

            override fun onAccept()
            {
                val current = consentManager
                if (current != null)
                {
                    current.setValue(current.getKey(), true)
                    ConsentManager.listener?.onAccepted()
                }
            }
        }
    }
}

// The agreement screen's model is the consent option this screen builds.
private var ConsentSettingsFragment.option: ConsentOption
    get() = agreementViewModel
    set(value) { agreementViewModel = value }

private fun ConsentSettingsFragment.requireOption(): ConsentOption = agreementViewModel

// The viewership data store as the consent manager: one choice per account, under the account id.
/** A consent still to be given on the current text can't be skipped. */
private fun ConsentManager.isMandatory(): Boolean = needsAgreement

private fun ConsentManager.getKey(): String = accountId

/** The stored choice for the account, null before any. */
private fun ConsentManager.getValue(key: String): Boolean? = loadSetting(key)?.accepted

private fun ConsentManager.isAccepted(): Boolean = isAccepted

private fun ConsentManager.setValue(key: String, accepted: Boolean) = saveSetting(key, accepted)
