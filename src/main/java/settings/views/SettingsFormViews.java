/*
 * Holder that stores all six constructor views, including the container, in final fields. The
 * argument order is container, submit button, heading, logo, input and close button, which is not
 * the field order, so callers must pass views in the constructor's order.
 */
package settings.views;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.ui.AnimatedButton;
import com.symerex.client.connect.core.ui.LocalizedTextView;

/**
 * Holds the views of a form layout with a text input under readable names.
 */
public final class SettingsFormViews {
    public final EditText input;
    public final LinearLayout container;
    public final SimpleDraweeView logo;
    public final AnimatedButton closeButton;
    public final AnimatedButton submitButton;
    public final LocalizedTextView heading;

    public SettingsFormViews(LinearLayout containerView, AnimatedButton submitBtnView, LocalizedTextView headingView, SimpleDraweeView logoView, EditText inputView, AnimatedButton closeBtnView) {
        container = containerView;
        submitButton = submitBtnView;
        heading = headingView;
        logo = logoView;
        input = inputView;
        closeButton = closeBtnView;
    }
}
