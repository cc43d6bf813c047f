/*
 * TimerTask that, on each timer run, posts work built from itself and its delay to a Handler on
 * the main Looper, so that work runs on the Android main thread rather than the Timer thread.
 */
package com.symerex.talsara;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

public final class MainThreadTimerTask extends TimerTask {
    public final int delay;
    public final SeekPreloader owner;
    public MainThreadTimerTask(SeekPreloader owner, int delay) {
        this.owner = owner;
        this.delay = delay;
    }
    @Override public final void run() {
        new Handler(Looper.getMainLooper()).post(new d0.h_2(this, delay, 2));
    }
}
