package com.symerex.client.connect.tv.settings.recording;

import android.view.KeyEvent;

import tiles.KeyEventInterceptor;

/**
 * Key interceptor a key-event view consults before its own dispatch: the record key on a card or
 * an info row runs the recording action.
 */
public abstract class RecordingKeyHandler implements KeyEventInterceptor {

    /** Returns true when the key is consumed. */
    public abstract boolean interceptKeyEvent(KeyEvent event);
}
