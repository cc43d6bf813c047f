/*
 * Maps the views of two card layouts onto the same five fields. One constructor takes a drawee
 * image and animated buttons for title and subtitle; the other takes animated text views
 * throughout. Both accept the container but do not store it, so this holder gives no access to the
 * layout root.
 */
package settings.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.ui.AnimatedButton;
import com.symerex.client.connect.core.ui.AnimatedTextView;
import com.symerex.client.connect.core.ui.LocalizedTextView;

/**
 * Holds the views of a card layout under readable names.
 */
public final class CardViews {
    public final View thumbnail;
    public final TextView label;
    public final TextView subtitle;
    public final TextView title;
    public final LocalizedTextView status;

    /**
     * AnimatedButton is stored in TextView fields, which compiles only because it is a TextView
     * subtype.
     */
    public CardViews(LinearLayout containerView, SimpleDraweeView thumbnailView, AnimatedButton titleView, AnimatedButton subtitleView, TextView labelView, LocalizedTextView statusView) {
        thumbnail = thumbnailView;
        title = titleView;
        subtitle = subtitleView;
        label = labelView;
        status = statusView;
    }

    /**
     * Parameter order differs from the first constructor: status comes before label, and subtitle
     * is last, so callers must match this order.
     */
    public CardViews(LinearLayout containerView, AnimatedTextView thumbnailView, AnimatedTextView titleView, LocalizedTextView statusView, TextView labelView, AnimatedTextView subtitleView) {
        thumbnail = thumbnailView;
        title = titleView;
        status = statusView;
        label = labelView;
        subtitle = subtitleView;
    }
}
