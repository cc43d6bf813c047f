/*
 * Touch listener with an untyped target: the kind decides whether the target is a LoginView or a
 * MobilePlaybackFragment.
 */
package com.symerex.client.connect.mobile.login;

import android.view.MotionEvent;
import android.view.View;

import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

public final class LoginTouchListener implements View.OnTouchListener
{
    public final int kind;

    public final Object target;

    public LoginTouchListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        // Kind and target must match. Kind 0 needs a LoginView and any other kind needs a
        // MobilePlaybackFragment, or the cast fails on the first touch.
        switch (this.kind)
        {
        case 0:
            return LoginView.handleTouch((LoginView) this.target, view, event);

        default: {
            return ((MobilePlaybackFragment) this.target).gestureDetector.onTouchEvent(event);
        }
        }
    }
};
