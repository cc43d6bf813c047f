/*
 * Gives access to a card's views: the container, the image, and text views for the badge, status,
 * footer and four ranked text lines.
 */
package app.tiles;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public interface CardViews {
    LinearLayout getContainer();

    TextView getBadgeText();

    ImageView getImage();

    TextView getPrimaryText();

    TextView getSecondaryText();

    TextView getStatusText();

    TextView getTertiaryText();

    TextView getQuaternaryText();

    TextView getFooterText();
}
