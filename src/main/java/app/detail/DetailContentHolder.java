/*
 * Looks up the views of a content detail layout once by id and hands them out through the
 * CardViews getters, so shared card code can fill them by role without knowing this layout. The
 * roles do not follow the field names: the primary text is the category line, the tertiary text is
 * the title, the container is the cast layout, the badge text holds the cast, and the footer and
 * status texts are the director header and the director value.
 */
package app.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.tiles.CardViews;

import com.arvigwifi.tv.platform.R;

public final class DetailContentHolder implements CardViews {
    public final TextView castText;
    public final TextView categoryInfoText;
    public final LinearLayout contentInfoLayout;
    public final TextView descriptionText;
    public final TextView directorHeader;
    public final TextView directorText;
    public final TextView episodeTitleText;
    public final ImageView networkLogo;
    public final LinearLayout secondaryLayout;
    public final TextView titleText;

    /**
     * Each lookup runs once here; findViewById gives null for an id absent from the inflated view,
     * and that null then reaches the matching getter.
     */
    public DetailContentHolder(View view) {
        this.contentInfoLayout = (LinearLayout) view.findViewById(R.id.content_info_layout);
        this.titleText = (TextView) view.findViewById(R.id.content_title_text);
        this.categoryInfoText = (TextView) view.findViewById(R.id.content_category_info_text);
        this.descriptionText = (TextView) view.findViewById(R.id.content_description_text);
        this.directorHeader = (TextView) view.findViewById(R.id.content_director_header);
        this.directorText = (TextView) view.findViewById(R.id.content_director_text);
        // The secondary layout is the one found by the cast id, and getContainer returns it.
        this.secondaryLayout = (LinearLayout) view.findViewById(R.id.content_cast);
        this.castText = (TextView) view.findViewById(R.id.content_cast_text);
        this.episodeTitleText = (TextView) view.findViewById(R.id.content_episode_title_text);
        this.networkLogo = (ImageView) view.findViewById(R.id.img_network_logo);
    }

    @Override // app.tiles.CardViews
    public final TextView getPrimaryText() {
        return this.categoryInfoText;
    }

    @Override // app.tiles.CardViews
    public final LinearLayout getContainer() {
        return this.secondaryLayout;
    }

    @Override // app.tiles.CardViews
    public final TextView getSecondaryText() {
        return this.episodeTitleText;
    }

    @Override // app.tiles.CardViews
    public final TextView getTertiaryText() {
        return this.titleText;
    }

    @Override // app.tiles.CardViews
    public final TextView getQuaternaryText() {
        return this.descriptionText;
    }

    @Override // app.tiles.CardViews
    public final ImageView getImage() {
        return this.networkLogo;
    }

    @Override // app.tiles.CardViews
    public final TextView getBadgeText() {
        return this.castText;
    }

    @Override // app.tiles.CardViews
    public final TextView getFooterText() {
        return this.directorHeader;
    }

    @Override // app.tiles.CardViews
    public final TextView getStatusText() {
        return this.directorText;
    }
}
