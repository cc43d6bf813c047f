package com.symerex.client.connect.core.util;

import com.symerex.client.util.NetworkUtil;

/**
 * Network listener that ignores network connection events.
 */
public abstract class NoOpNetworkListener implements NetworkManager.NetworkChangeListener {

    /**
     * Deliberately empty; used where a listener is required but connection events should be
     * ignored.
     */
    @Override
    public final void onNetworkConnected(NetworkUtil.NetworkInfo info) {

    }
}
