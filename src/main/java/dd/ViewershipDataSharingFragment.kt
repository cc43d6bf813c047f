package dd

import android.os.Bundle
import android.view.View
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.tv.settings.ConsentSettingsFragment
import app.di.DependencyComponent
import app.legal.ConsentManager
import app.legal.ConsentOption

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
        requireOption().listener = object : ConsentOption.Listener
        {
            override fun onDeclined()
            {
                val current = consentManager
                if (current != null)
                {
                    current.setValue(current.getKey(), false)
                    ConsentManager.listener?.onDeclined()
                }
            }

            override fun onAccepted()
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
