/*
 * Holder whose constructor stores the PIN input, title and message views. The container argument
 * is accepted but not kept, so only those three views can be reached through it.
 */
package settings.views;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.symerex.client.connect.tv.settings.parental.TVCustomPinEditTextView;

/**
 * Holds the views of a PIN entry layout under readable names.
 */
public final class PinEntryViews {
    public final TVCustomPinEditTextView pinInput;
    public final TextView titleText;
    public final TextView messageText;

    public PinEntryViews(LinearLayout containerView, TVCustomPinEditTextView pinView, TextView titleView, TextView messageView) {
        pinInput = pinView;
        titleText = titleView;
        messageText = messageView;
    }
}
