/*
 * Presents one episode row of a detail page: createViewHolder inflates the episode list item and
 * caches its thumbnail, metadata text and badge view, and bindItem fills those from an
 * EpisodeInfoModel. Binding loads the thumbnail through the Fresco builder, writes the title with
 * an optional episode number in front, attaches a SecondaryClickListener built from this presenter
 * and the model, and shows the content's badge. Holders passed in must be EpisodeViewHolder
 * instances, since each callback that takes a holder casts to that type.
 */
package app.detail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.StringJoiner;
import app.movieinfo.SecondaryClickListener;
import app.details.modules.ModuleChangeListener;
import app.details.modules.ModulePresenter;
import filters.ContentFilter;

import com.arvigwifi.tv.platform.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.models.EpisodeInfoModel;
import com.symerex.client.connect.core.presenters.BadgePresenter;
import com.symerex.client.connect.core.presenters.BadgeView;
import com.symerex.client.connect.core.util.FrescoImage;
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps;
import com.symerex.client.util.StringUtils;

public final class EpisodeListAdapter implements ModulePresenter {
    public ModuleChangeListener callback;

    /**
     * Resolves the three child views once per inflated row so bindItem does not search the view
     * tree on every bind.
     */
    public static final class EpisodeViewHolder extends RecyclerView.ViewHolder {
        public final BadgeView badgeView;
        public final TextView primaryMetadata;
        public final SimpleDraweeView thumbnail;

        public EpisodeViewHolder(View view) {
            super(view);
            this.thumbnail = (SimpleDraweeView) view.findViewById(R.id.episode_thumb);
            this.primaryMetadata = (TextView) view.findViewById(R.id.episode_primary_metadata);
            this.badgeView = (BadgeView) view.findViewById(R.id.badge_view);
        }
    }

    @Override // app.details.modules.ModulePresenter
    public final int getLayoutResource() {
        throw null;
    }

    @Override // app.details.modules.ModulePresenter
    public final boolean shouldRestoreState() {
        return false;
    }

    @Override // app.details.modules.ModulePresenter
    public final void onViewAttached(RecyclerView.ViewHolder viewHolder) {
        EpisodeViewHolder episodeViewHolder = (EpisodeViewHolder) viewHolder;
    }

    @Override // app.details.modules.ModulePresenter
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        EpisodeViewHolder episodeViewHolder = (EpisodeViewHolder) viewHolder;
    }

    @Override // app.details.modules.ModulePresenter
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup) {
        return new EpisodeViewHolder(StringJoiner.inflate(viewGroup, R.layout.episode_list_item, viewGroup, false));
    }

    @Override // app.details.modules.ModulePresenter
    public final void bindItem(Object obj, RecyclerView.ViewHolder viewHolder, Activity activity, ContentFilter filter) {
        String[] parts;
        String episodeNumber;
        EpisodeInfoModel episodeInfoModel = (EpisodeInfoModel) obj;
        EpisodeViewHolder episodeViewHolder = (EpisodeViewHolder) viewHolder;
        // The thumbnail load is guarded here; the title read below falls back to an empty string
        // when content is null.
        if (episodeInfoModel.getContent() != null) {
            FrescoImage.Builder builder = new FrescoImage.Builder(episodeViewHolder.thumbnail);
            builder.applyContentData(episodeInfoModel.getContent());
            builder.sizeForType(2);
            builder.load();
        }
        String seasonAndEpisode = TokenTranslationMaps.translate(episodeInfoModel.getContent(), "season_and_episode");
        // Keeps the part after the colon without its first two characters
        if (StringUtils.isNotEmpty(seasonAndEpisode) && (parts = seasonAndEpisode.split(":")).length == 2) {
            episodeNumber = parts[1].substring(2);
        } else {
            episodeNumber = null;
        }
        String title = episodeInfoModel.getContent() != null ? episodeInfoModel.getContent().title : "";
        TextView primaryMetadata = episodeViewHolder.primaryMetadata;
        // An empty or null number falls to the plain title, so no stray ". " prefix appears.
        if (StringUtils.isNotEmpty(episodeNumber)) {
            primaryMetadata.setText(new StringBuilder(episodeNumber + ". ").append(title).toString());
        } else {
            primaryMetadata.setText(title);
        }
        // A new listener is set on each bind, replacing the one left from the item the recycled
        // row showed before.
        SecondaryClickListener clickListener = new SecondaryClickListener(1, this, episodeInfoModel);
        episodeViewHolder.itemView.setOnClickListener(clickListener);
        BadgePresenter.BadgeHelper.showBadge(episodeInfoModel.getContent(), episodeViewHolder.badgeView);
    }
}
