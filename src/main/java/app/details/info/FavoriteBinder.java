/*
 * Sets the parent view's activated state on every bind, to true or false, so a reused view never
 * keeps the previous item's favorite state.
 */
package app.details.info;

import app.di.DependencyComponent;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;

/**
 * Marks an info card as a favorite (activated) when the content's channel is one of the user's
 * favorite channels.
 */
final class FavoriteBinder {
    void bind(ItemViewHolder holder, ContentData content) {
        String channelId = content.getChannelId();
        // Content with no channel id is never marked as a favorite, and the favorites manager is
        // not asked.
        boolean favorite = channelId != null
                && ((DependencyComponent) AppManager.dependencies).getFavoritesManager().isFavorite(channelId);
        holder.getParentView().setActivated(favorite);
    }
}
