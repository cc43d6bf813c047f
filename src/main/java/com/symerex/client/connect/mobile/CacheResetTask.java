/*
 * Shows the no-network dialog, passing null, whenever the task is run.
 */
package com.symerex.client.connect.mobile;

import com.symerex.client.connect.core.util.NetworkErrorDialogs;

public final class CacheResetTask implements Runnable {

    @Override
    public void run() {
        NetworkErrorDialogs.INSTANCE.showNoNetworkDialog(null);
    }

}
