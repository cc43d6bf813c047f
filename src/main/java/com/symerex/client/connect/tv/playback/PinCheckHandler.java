package com.symerex.client.connect.tv.playback;

import android.app.Activity;

import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.log.event.browse.PinEnteredEvent;
import com.symerex.client.connect.core.login.CallbackDispatcher;
import com.symerex.client.connect.tv.menu.MenuHost;

import app.startup.PlaybackLauncher;
import pin.PinPrompter;
import rx.internal.operators.SingleFromEmitter;
import rx.Single;

/**
 * Creates the single that emits the result of the PIN check.
 */
public final class PinCheckHandler implements PinPrompter, PlaybackLauncher
{
    /** The PIN prompter of the TV face while it is shown. */
    public static PinCheckHandler listener;

    public final MenuHost menuHost;

    public PinCheckHandler(MenuHost menuHost)
    {
        this.menuHost = menuHost;
    }

    @Override
    public Single prompt(Activity activity, String message)
    {
        // The dispatcher type 1 carries this handler and the message; the PIN result flows from it
        // into the returned single.
        CallbackDispatcher checkCallback = new CallbackDispatcher(1, this, message);
        SingleFromEmitter emitter = new SingleFromEmitter(checkCallback);
        return Single.create(emitter);
    }

    /** The parental check step's launcher on TV: its PIN prompt. */
    @Override
    public Single launch(Activity activity, String message)
    {
        return prompt(activity, message);
    }

    void logPinEnteredEvent(boolean result)
    {
        // A fixed reason label is logged for every PIN entry made through this handler.
        String s = "play restricted contents";
        EventLogger.getInstance().postEvent(new PinEnteredEvent(s, result));
    }
}
