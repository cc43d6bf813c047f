/*
 * Calls RemoteLogger.forceUpload whenever this Action is invoked.
 */
package com.symerex.client.connect.core.log;

import functions.Action;

public final class LogFlushAction implements Action {

    @Override
    public final void call() {

        RemoteLogger.forceUpload();
    }
}
