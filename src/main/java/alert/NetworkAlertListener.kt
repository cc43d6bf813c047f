/*
 * Connectivity listener that dismisses its dialog when the network connects and ignores
 * disconnects.
 */
package alert

import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.util.NetworkManager

class NetworkAlertListener(val dialog: MobiAlertDialog) : NetworkManager.ConnectivityListener {

    override fun onDisconnected() {
        // no-op
    }

    override fun onConnected() {
        EventLogger.getInstance().logDebug("MobiAlert", "Internet Available. Dismissing the alert")
        // Dismissing also unregisters this listener through MobiAlertDialog.dismiss.
        dialog.dismiss()
    }
}
