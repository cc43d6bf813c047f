/*
 * Gives access to a list item's views: the root, action button, image, progress bar and its label,
 * and text views for the badge, duration, title, subtitle and subtitle label.
 */
package app.tiles;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public interface ItemViews {
    View getRootView();

    Button getActionButton();

    ImageView getImage();

    ProgressBar getProgressBar();

    TextView getBadgeText();

    TextView getDurationText();

    TextView title();

    TextView getSubtitle();

    TextView getSubtitleLabel();

    TextView getProgressLabel();
}
