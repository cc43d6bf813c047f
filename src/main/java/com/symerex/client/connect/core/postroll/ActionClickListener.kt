/*
 * Routes clicks from several screens through one View.OnClickListener, picking the behavior from
 * the integer type given at construction and casting the three untyped constructor arguments to
 * what that branch needs. Type 0 sends a view-all-episodes request to PostRollActions, type 1
 * toggles a channel in a ChannelSelectionAdapter's selection, and type 2 hands off to LoginView.
 * Any other value is treated as a content click on an episode info row. Callers must pass the
 * arguments in the order and types the chosen branch casts to, or the click throws a
 * ClassCastException.
 */
package com.symerex.client.connect.core.postroll

import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.leanback.widget.Action
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.login.LoginActions
import com.symerex.client.connect.core.models.EpisodeInfoModel
import com.symerex.client.connect.core.recording.seriesoptions.ChannelSelectionAdapter
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsBinder
import com.symerex.client.connect.mobile.login.LoginView
import com.symerex.client.rest.data.ChannelData
import app.tv.episodes.EpisodeInfoModulePresenter
import transitions.TransitionTable

class ActionClickListener constructor(type: Int, val first: Any?, val second: Any?, val third: Any?) : View.OnClickListener {

    /**
     * Set once from the constructor argument and only read by onClick.
     */
    private val type: Int

    init {
        this.type = type
    }

    override fun onClick(view: View?) {
        when(type) {
            VIEW_ALL_EPISODES -> {
                // PostRollPresenter passes the model's own previousEpisode as first, so this null
                // check is what guards the model.previousEpisode!! below.
                val previousEpisode = first as ContentData?
                val actions = second as PostRollActions
                val model = third as PostrollAd

                if (previousEpisode != null) {
                    actions.onViewAllEpisodes(model.previousEpisode!!)
                }
            }
            UPDATE_SELECTION -> {
                val viewAdapter = first as ChannelSelectionAdapter
                val channel = second as ChannelData
                val holder = third as ChannelSelectionAdapter.ChannelRowHolder

                // The id is toggled: if it is already in the selection set it is removed,
                // otherwise it is added, so a second click on a row restores its earlier state.
                val recChannelId = channel.id
                val selection: TransitionTable = viewAdapter.selection
                if ((selection.selectedIds as LinkedHashSet<String>).contains(recChannelId)) {
                    (selection.selectedIds as LinkedHashSet<String>).remove(recChannelId)
                } else {
                    (selection.selectedIds as LinkedHashSet<String>).add(recChannelId)
                }
                // Only the clicked row is rebound, at its current adapter position, rather than
                // the whole list.
                val position = holder.adapterPosition
                viewAdapter.notifyItemRangeChanged(position, 1, null)
                // The options screen re-checks its OK button against the new selection.
                viewAdapter.listener?.invoke()
                // After the row is redrawn, focus goes back to the clicked view and is announced
                // to accessibility services.
                view?.apply {
                    requestFocus()
                    sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }
            }
            CALL_PHONE -> {
                LoginView.onActionClicked(first as LoginActions, second as String, third as String, view)
            }
            else -> {
                // Any type other than the three constants lands here and expects the presenter,
                // the model and the view holder, in that order.
                val presenter = first as EpisodeInfoModulePresenter
                val model = second as EpisodeInfoModel
                val viewHolder = third as EpisodeInfoModulePresenter.ViewHolder
                presenter.itemActionHandler!!.onContentClicked(
                        Action(0x2L),
                        model.content!!
                )
                // Both buttons are cleared after the click is forwarded, so neither keeps a
                // selected look.
                viewHolder.recordingButton.isSelected = false
                viewHolder.playButton.isSelected = false
            }
        }
    }

    companion object {
        /**
         * Type codes for the constructor; unknown values fall through to the episode info branch.
         */
        internal const val VIEW_ALL_EPISODES = 0
        internal const val UPDATE_SELECTION = 1
        internal const val CALL_PHONE = 2
    }
}
