/*
 * Looks up the content detail views once by id and hands them out through the CardViews getters,
 * so code written against CardViews can fill a detail screen without knowing its layout. The
 * getters map by role, not by name: primary is the category info, secondary the episode title,
 * tertiary the title, quaternary the description, container the cast row, image the network logo,
 * badge the cast text, footer the director header and status the director text.
 */
package app.tv.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.tiles.CardViews;

import com.arvigwifi.tv.platform.R;

public final class DetailViewHolder implements CardViews {
    public final TextView titleText;
    public final TextView categoryInfoText;
    public final TextView descriptionText;
    public final TextView directorHeader;
    public final TextView directorText;
    public final LinearLayout castContainer;
    public final TextView castText;
    public final TextView episodeTitleText;
    public final ImageView networkLogo;

    /**
     * The view must hold every listed id: findViewById gives null for a missing one, so that field
     * stays null and its getter returns null. A view of another type fails its cast with
     * ClassCastException.
     */
    public DetailViewHolder(View view) {
        this.titleText = (TextView) view.findViewById(R.id.tv_content_title_text);
        this.categoryInfoText = (TextView) view.findViewById(R.id.tv_content_category_info_text);
        this.descriptionText = (TextView) view.findViewById(R.id.tv_content_description_text);
        this.directorHeader = (TextView) view.findViewById(R.id.tv_content_director_header);
        this.directorText = (TextView) view.findViewById(R.id.tv_content_director_text);
        this.castContainer = (LinearLayout) view.findViewById(R.id.tv_content_cast);
        this.castText = (TextView) view.findViewById(R.id.tv_content_cast_text);
        this.episodeTitleText = (TextView) view.findViewById(R.id.tv_content_episode_title_text);
        this.networkLogo = (ImageView) view.findViewById(R.id.img_network_logo);
    }

    @Override
    public final TextView getPrimaryText() {
        return this.categoryInfoText;
    }

    @Override
    public final LinearLayout getContainer() {
        return this.castContainer;
    }

    @Override
    public final TextView getSecondaryText() {
        return this.episodeTitleText;
    }

    @Override
    public final TextView getTertiaryText() {
        return this.titleText;
    }

    @Override
    public final TextView getQuaternaryText() {
        return this.descriptionText;
    }

    @Override
    public final ImageView getImage() {
        return this.networkLogo;
    }

    @Override
    public final TextView getBadgeText() {
        return this.castText;
    }

    @Override
    public final TextView getFooterText() {
        return this.directorHeader;
    }

    @Override
    public final TextView getStatusText() {
        return this.directorText;
    }
}
