/*
 * When a dialog is shown, registers the given listener with the shared network manager as that
 * dialog's connectivity listener, and calls it at once if the network is already connected.
 */
package alert

import android.content.DialogInterface
import com.symerex.client.connect.core.AppManager
import app.di.DependencyComponent

class AlertShowListener(val dialog: MobiAlertDialog, val listener: NetworkAlertListener) : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface) {

        // Removing any earlier listener first keeps repeated shows from leaving several listeners
        // registered for the same dialog.
        val previousListener = dialog.networkListener
        if (previousListener != null) {
            val manager = (AppManager.dependencies as DependencyComponent).networkManager
            manager.connectivityListeners.remove(previousListener)
            dialog.networkListener = null
        }

        dialog.networkListener = listener
        val manager = (AppManager.dependencies as DependencyComponent).networkManager
        manager.connectivityListeners.add(listener)
        // dismiss right away when the network is already available
        if (manager.connected) {
            listener.onConnected()
        }
    }
}
