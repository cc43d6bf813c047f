package com.symerex.client.connect.mobile.playback;

import app.async.SuccessEmitter;
import app.parental.ParentalControlUtils;

/**
 * Maps the PIN result onto one emission: success emits true, cancel emits false.
 */
public final class PlaybackAlertCallback implements ParentalControlUtils.PinCallback
{
    public final SuccessEmitter callback;

    public PlaybackAlertCallback( SuccessEmitter callback )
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
