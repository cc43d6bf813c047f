/*
 * The extension can be called on any CoreListener. When both resets run, the local one always
 * comes first.
 */
package com.symerex.client.connect.tv.settings.legal

import com.symerex.client.connect.core.CoreListener

/**
 * Sends the Do Not Sell choice of the DNS screen through its listener: the local choice is reset,
 * and the global one too unless it stays enabled.
 */
fun CoreListener.setDns(globalEnabled: Boolean) {
    resetLocalDns()
    if (!globalEnabled) {
        resetGlobalDns()
    }
}
