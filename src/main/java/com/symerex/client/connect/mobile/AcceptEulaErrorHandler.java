/*
 * Logs a failed server update of EULA acceptance. Only a MobiErrorException is logged, with its
 * server message filling the {} placeholder; any other error type passes silently.
 */
package com.symerex.client.connect.mobile;

import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.rest.MobiErrorException;

import rx.functions.Action1;

public final class AcceptEulaErrorHandler implements Action1 {
    @Override
    public final void call(Object o) {
        Throwable t = (Throwable) o;
        if (t instanceof MobiErrorException) {
            MobiErrorException err = (MobiErrorException) t;
            EventLogger.getInstance().logError("EulaActivity", "ERROR: we locally set eula acceptance to true, but when we updated the profile on the server, we encountered an error. response: {}",
                    err.getErrorMessage());
        }
    }
}
