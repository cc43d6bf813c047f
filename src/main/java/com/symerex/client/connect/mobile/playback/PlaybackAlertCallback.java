/*
 * Adapts a parental-control PIN callback to an RxJava SingleEmitter. Success emits true and cancel
 * emits false, so the Single succeeds in both cases and never errors from here.
 */
package com.symerex.client.connect.mobile.playback;

import rx.SingleEmitter;
import app.parental.ParentalControlUtils;

public final class PlaybackAlertCallback implements ParentalControlUtils.PinCallback
{
    public final SingleEmitter callback;

    public PlaybackAlertCallback( SingleEmitter callback )
    {
        this.callback = callback;
    }

    @Override
    public void onSuccess()
    {
        callback.onSuccess(true);
    }

    @Override
    public void onCancel()
    {
        callback.onSuccess(false);
    }
}
