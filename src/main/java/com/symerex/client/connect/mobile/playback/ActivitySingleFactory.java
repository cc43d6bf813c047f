/*
 * Wraps a playback launch in an RxJava Single. Each call builds a DeferredAction holding this
 * launcher, the activity and the dialog title, wraps it in a SingleFromEmitter and returns the
 * Single without subscribing to it.
 */
package com.symerex.client.connect.mobile.playback;

import android.app.Activity;

import app.tiles3.DeferredAction;
import app.startup.PlaybackLauncher;
import rx.Single;
import rx.internal.operators.SingleFromEmitter;

public final class ActivitySingleFactory implements PlaybackLauncher
{
    @Override
    public Single launch( final Activity activity, final String dialogTitle )
    {
        DeferredAction action = new DeferredAction(4, this, activity, dialogTitle);
        SingleFromEmitter scalar = new SingleFromEmitter(action);
        Single launcher = Single.create(scalar);

        return launcher;
    }

}
