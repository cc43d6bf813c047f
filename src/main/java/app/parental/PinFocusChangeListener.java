/*
 * Focus listener for a PIN entry view. On each focus change it marks which digit cells look
 * selected and moves the cursor to the end of the text. It then forwards the event, with the inner
 * edit text as the view, to the PIN view's own focus listener when one is set.
 */
package app.parental;

import android.view.View;

import com.symerex.client.connect.core.parental.CustomPinEditTextView;

public final class PinFocusChangeListener implements View.OnFocusChangeListener {

    public final CustomPinEditTextView pinView;

    public PinFocusChangeListener(CustomPinEditTextView pinView) {
        this.pinView = pinView;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        CustomPinEditTextView customPinEditTextView = this.pinView;
        int length = customPinEditTextView.editText.getText().length();
        // Losing focus clears every cell. For example, with accent mode 2 and 4 digits, 2 typed
        // selects cell 2 only, while 4 typed (full) selects cell 3, the last. An accent mode other
        // than 1 or 2 selects no cell.
        for (int i = 0; i < customPinEditTextView.digits; i++) {
            View childAt = customPinEditTextView.getChildAt(i);
            boolean selected;
            if (z) {
                // Mode 1 selects every cell, mode 2 only the cell being typed into (or the last one when full).
                int mode = customPinEditTextView.accentType;
                selected = true;
                if (mode != 1) {
                    if (mode == 2) {
                        if (i != length) {
                            int pinLength = customPinEditTextView.digits;
                            if (i != pinLength - 1 || length != pinLength) {
                                selected = false;
                            }
                        }
                    } else {
                        selected = false;
                    }
                }
            } else {
                selected = false;
            }
            childAt.setSelected(selected);
        }
        customPinEditTextView.editText.setSelection(length);
        View.OnFocusChangeListener onFocusChangeListener = customPinEditTextView.focusChangeListener;
        if (onFocusChangeListener != null) {
            onFocusChangeListener.onFocusChange(customPinEditTextView.editText, z);
        }
    }
}
