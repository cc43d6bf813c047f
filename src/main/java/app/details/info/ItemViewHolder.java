/*
 * Views shared by detail-card holders: images, title, cast/crew, divider, description, and the
 * parent whose size EpisodeTextLayouter measures against.
 */
package app.details.info;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public interface ItemViewHolder {

    ImageView getBackgroundView();

    ImageView getPosterImageView();

    ImageView getThumbnailView();

    TextView getTitleView();

    TextView getCastCrewView();

    TextView getDividerView();

    TextView getDescriptionView();

    View getParentView();
}
