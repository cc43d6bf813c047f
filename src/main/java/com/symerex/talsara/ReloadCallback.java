/*
 * Action that restarts the catchup fetch through CatchupSeek.startLoad, which replaces the current
 * response handler and submits a new request.
 */
package com.symerex.talsara;

import functions.Action;

/** Reloads the catchup source when called. */
public final class ReloadCallback implements Action {

    public final CatchupSeek catchupSeek;

    public ReloadCallback(CatchupSeek catchupSeek) {
        this.catchupSeek = catchupSeek;
    }

    @Override
    public final void call() {
        catchupSeek.startLoad();
    }
}
