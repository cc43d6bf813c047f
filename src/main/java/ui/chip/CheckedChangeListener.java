/*
 * Forwards check changes from a compound button to its target. For a chip it first lets the chip's
 * group handler check or uncheck it, notifying only when that reports a change, then passes the
 * event on to the chip's own listener; the other target gets the event through
 * DnsFragment.onSwitchChanged.
 */
package ui.chip;

import android.widget.CompoundButton;

import checkable.CheckStateListener;
import checkable.ChipCheckDelegate;
import checkable.ChipCheckHandler;

import com.google.android.material.chip.Chip;
import com.symerex.client.connect.mobile.settings.DnsFragment;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public CheckedChangeListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Kind 0 serves a Chip, any other kind a DnsFragment switch.
        switch (this.kind) {
            case 0:
                Chip chip = (Chip) this.target;
                // A listener in u is treated as a CheckStateListener, and its handler keeps the
                // checked state.
                ChipCheckDelegate.Listener<Chip> listener = chip.u;
                if (listener != null) {
                    CheckStateListener stateListener = (CheckStateListener) listener;
                    ChipCheckHandler checkHandler = stateListener.handler;
                    // notifyChanged runs only when check or uncheck returns true.
                    if (isChecked ? checkHandler.check(chip) : checkHandler.uncheck(chip, checkHandler.checkedValue)) {
                        checkHandler.notifyChanged();
                    }
                }
                // The listener in t is called after the handler step, for both checked and
                // unchecked events, and also when u is null.
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener = chip.t;
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
                }
                return;
            default:
                DnsFragment.onSwitchChanged((DnsFragment) this.target, buttonView, isChecked);
                return;
        }
    }
}
