/*
 * Holder whose fields are set once by the constructor, one to one in argument order: container,
 * image, action button, cancel button and description. Unlike the other card holders it keeps the
 * container view.
 */
package settings.views;

import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.ui.AnimatedButton;
import com.symerex.client.connect.core.ui.AnimatedTextView;

/**
 * Holds the views of a channel card layout under readable names.
 */
public final class ChannelCardViews {
    public final SimpleDraweeView image;
    public final LinearLayout container;
    public final AnimatedButton cancelButton;
    public final AnimatedButton actionButton;
    public final AnimatedTextView description;

    public ChannelCardViews(LinearLayout containerView, SimpleDraweeView imageView, AnimatedButton actionButtonView, AnimatedButton cancelButtonView, AnimatedTextView descriptionView) {
        container = containerView;
        image = imageView;
        actionButton = actionButtonView;
        cancelButton = cancelButtonView;
        description = descriptionView;
    }
}
