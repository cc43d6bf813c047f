/*
 * Installed as RangedSeekBar's platform listener. On every progress change it first recomputes the
 * segment bounds, then forwards each of the three events to the owner's user listener when one is
 * set.
 */
package com.symerex.client.connect.core.ui;

import android.widget.SeekBar;

public final class SeekBarListenerProxy implements SeekBar.OnSeekBarChangeListener {

    public final RangedSeekBar owner;

    public SeekBarListenerProxy(RangedSeekBar owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs before forwarding, so the bounds are current when the user listener reacts.
        owner.updateRangeBounds();
        // Consumes the one-shot flag set by performAccessibilityAction. Accessibility steps arrive
        // through setProgress, but the listener still sees them as user changes.
        if (owner.accessibilityChange) {
            owner.accessibilityChange = false;
            fromUser = true;
        }
        if (owner.userListener != null) {
            owner.userListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (owner.userListener != null) {
            owner.userListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (owner.userListener != null) {
            owner.userListener.onStopTrackingTouch(seekBar);
        }
    }
}
