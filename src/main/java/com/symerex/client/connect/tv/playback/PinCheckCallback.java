/*
 * Turns a PIN prompt result into the Single's value, true on success and false on cancel, then
 * logs the outcome through the handler that created the prompt.
 */
package com.symerex.client.connect.tv.playback;

import app.parental.ParentalControlUtils;
import rx.SingleEmitter;

public final class PinCheckCallback implements ParentalControlUtils.PinCallback
{
    public final PinCheckHandler menuHost;
    public final SingleEmitter callback;

    public PinCheckCallback(PinCheckHandler menuHost, SingleEmitter callback)
    {
        this.menuHost = menuHost;
        this.callback = callback;
    }

    @Override
    public void onCancel()
    {
        // Cancel is not an error: the Single still succeeds, with false.
        callback.onSuccess(Boolean.FALSE);
        menuHost.logPinEnteredEvent(false);
    }

    @Override
    public void onSuccess()
    {
        callback.onSuccess(Boolean.TRUE);
        menuHost.logPinEnteredEvent(true);
    }
}
