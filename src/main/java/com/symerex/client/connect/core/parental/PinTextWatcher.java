/*
 * Mirrors the hidden edit text of a CustomPinEditTextView into its digit boxes after each change.
 * The newest digit is shown briefly and then masked, boxes past the text are cleared, the selected
 * accent moves according to the view's accent type, and the listener is told when every digit is
 * filled. The view's lastLength, updated at the end of each change, tells additions from
 * deletions.
 */
package com.symerex.client.connect.core.parental;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.symerex.client.util.StringUtils;

/**
 * Class responsible for translation of input changes from a backing {@link EditText} to the {@link TextView}
 * digits.
 */
public final class PinTextWatcher implements TextWatcher
{
    /** Owning pin view. */
    public final CustomPinEditTextView pinView;

    /**
     * Default constructor.
     *
     * @param pinView {@link CustomPinEditTextView} reference
     */
    public PinTextWatcher(final CustomPinEditTextView pinView)
    {
        this.pinView = pinView;
    }

    /**
     * Only afterTextChanged reacts; the other two callbacks do nothing.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
        final int length = s.length();

        // Starts at the last entered character and walks to the last box. With empty text it
        // starts at -1, which the box lookups clamp to box 0.
        int position = length - 1;

        while (position < this.pinView.digits)
        {
            boolean negative = false;

            if (length > 0 && length > position)
            {
                // The newest box is set only when the text grew. On deletion the remaining boxes
                // keep their current masked text.
                if (length > pinView.lastLength)
                {
                    final TextView digit = (TextView) pinView.getChildAt(position);

                    digit.setText(String.valueOf(s.charAt(position)));
                    // After 400 ms the character is replaced by the mask, unless the mask is empty
                    // or the box was cleared in the meantime.
                    new Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if ((pinView.mask != null) && (pinView.mask.length() > 0) && (StringUtils.isNotEmpty(digit.getText())))
                                {
                                    digit.setText(pinView.mask);
                                }
                            }
                        }, 400);
                }
            }
            else
            {
                ((TextView) pinView.getChildAt(position > 0 ? position : 0)).setText("");
            }

            if (pinView.editText.hasFocus())
            {
                View view = pinView.getChildAt(position > 0 ? position : 0);

                // Type 0 selects no box, type 1 selects every visited box, and type 2 selects the
                // next empty box, or the last box once full. For example, with 4 digits and length
                // 2, box 2 is selected while boxes 1 and 3 are not.
                switch (pinView.accentType)
                {
                    case 0:
                        break;
                    case 1:
                        negative = true;
                        break;
                    case 2:
                        negative = (position == length) ||
                                   (position == (pinView.digits - 1) && length == pinView.digits);
                        break;
                    default:
                        break;
                }

                view.setSelected(negative);
            }

            position++;
        }

        // Fires with the whole text on each change that leaves the text at full length.
        if (length == pinView.digits && pinView.pinEnteredListener != null)
        {
            pinView.pinEnteredListener.onPinEntered(s.toString());
        }

        // update lastLength
        pinView.lastLength = length;
    }
}
