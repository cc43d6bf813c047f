/*
 * Handles clicks for two kinds of view, chosen by kind. Any nonzero kind treats owner, payload and
 * extra as a recording row's presenter, view holder and content, while zero treats them as a
 * channel-list adapter, a channel id and a channel row holder. On recording rows the play and info
 * buttons start playback or push a details screen, and the four other buttons call the presenter's
 * data source. On channel rows a click toggles the channel's favorite state for the active profile
 * in the local store, posts a favorite event and swaps the row's icon.
 */
package com.symerex.client.connect.core.epg

import android.view.View
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.favorite.FavoriteChannelEvent
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.AlertHelper
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.settings.recording.RecordingItemPresenter
import com.symerex.client.rest.data.FavoriteData
import com.symerex.client.rest.data.FavoriteData_
import app.tv.details.ContentInfoFragment
import app.di.DependencyComponent
import listeners.FavoritesChangeListener
import app.tv.playback.PlaybackLauncher
import io.objectbox.query.QueryBuilder

class EpgClickListener(
    @JvmField val kind: Int,
    @JvmField val owner: Any?,
    @JvmField val payload: Any?,
    @JvmField val extra: Any?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The casts below throw if the arguments do not match the kind, so whoever builds the
        // listener must pass them in this order.
        if (kind != 0) {
            val presenter = owner as RecordingItemPresenter
            val vh = payload as RecordingItemPresenter.ViewHolder
            val data = extra as ContentData

            // While an auth session is active, the four buttons that change a recording only show
            // the recovery alert; play and info still work.
            if (ContentUtils.isAuthSessionActive() &&
                (v == vh.deleteButton || v == vh.stopButton || v == vh.extendButton || v == vh.cancelButton)) {
                AlertHelper.showDisasterRecoveryAlert()
                return
            }

            val button = vh.playButton
            val menu = presenter.navigator

            if (v == button) {
                PlaybackLauncher.startPlayback(data, menu, presenter.actionListener, false)
                return
            } else if (v == vh.infoButton) {
                val contentInfoFragment = ContentInfoFragment()
                contentInfoFragment.contentData = data
                (menu as TvUiNavigator).pushUIFragment(contentInfoFragment, true)
                return
            }

            val target = presenter.target
            val handler = presenter.dataSource

            // The view is compared by reference with each holder button; a null data source makes
            // these clicks do nothing, and a click on any other view ends here.
            if (v == vh.deleteButton) {
                // recordProgram is the handler's delete (RecordingManager.deleteRecording).
                handler?.recordProgram(data, target)
            } else if (v == vh.stopButton) {
                handler?.recordAlternate(data, target)
            } else if (v == vh.cancelButton) {
                handler?.stopRecording(data, target)
            } else if (v == vh.extendButton) {
                if (handler != null) {
                    handler.deleteChannelRecordings(data, target)
                }
            }
            return
        }

        // START: EpgChannelAdapter functionality
        val channelAdapter = owner as EpgChannelAdapter
        val channelId = payload as String
        val holder = extra as EpgChannelAdapter.ChannelRowHolder
        val favoritesManager = channelAdapter.favorites
        // Starts true and turns false only on the removal path, which decides the icon set at the
        // end.
        var mIsFavorite = true

        val favoritesDb = favoritesManager.favorites
        val profileManager = favoritesManager.profileManager

        if (favoritesManager.isFavorite(channelId)) {
            val profileId: String = profileManager.activeProfileId
            EventLogger.getInstance().logDebug("FavoritesDB", "Remove Favorite Data: Channel Id: $channelId Profile Id: $profileId")
            // Both conditions are case-sensitive, so only the row for this channel and the active
            // profile is removed; other profiles keep their favorite.
            val query = favoritesDb.box.query()
            query.equal(FavoriteData_.channelId, channelId, QueryBuilder.StringOrder.CASE_SENSITIVE)
            query.equal(FavoriteData_.profileId, profileId, QueryBuilder.StringOrder.CASE_SENSITIVE)
            query.build().remove()
            EventLogger.getInstance().postEvent(FavoriteChannelEvent(channelId, false))

            val listener = favoritesManager.secondaryRepository
            if (listener != null) {
                val changeListener = listener as FavoritesChangeListener
                // Removing the last favorite while the favorites-only filter is on would leave
                // nothing to show, so the filter is switched off and the user is told. This runs
                // only when the manager has a secondary repository.
                if (LiveFilterManager.getInstance().isFavoritesOnly() && !favoritesManager.hasFavorites()) {
                    LiveFilterManager.getInstance().setFavoritesOnly(false)
                    ToastHelper.show(
                        AppManager.getAppContext(),
                        (AppManager.dependencies as DependencyComponent).stringProvider
                            .getString(R.string.favorites_only_mode_disabled)
                    )
                }
            }
            mIsFavorite = false
        } else {
            if (!favoritesManager.isFavorite(channelId)) {
                val data = FavoriteData(channelId, profileManager.activeProfileId, System.currentTimeMillis())
                EventLogger.getInstance().logDebug("FavoritesDB", "Add Favorite Data: $data")
                favoritesDb.box.put(data)
            }
            // The add event is posted even when no row was written.
            EventLogger.getInstance().postEvent(FavoriteChannelEvent(channelId, true))
        }

        if (mIsFavorite) {
            // favorite icon
            holder.favoriteIcon.setImageResource(R.drawable.ic_favorite_on)
        } else {
            // not-favorite icon
            holder.favoriteIcon.setImageResource(R.drawable.ic_favorite_off)
        }

        // END: EpgChannelAdapter functionality
    }
}
