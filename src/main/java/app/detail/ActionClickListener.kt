package app.detail

import android.view.View
import androidx.leanback.widget.Action
import app.content.PlaybackContent
import app.search.filter.Filter as DictionaryFilter
import app.tv.episodes.BaseCardPresenter
import app.tv.episodes.MovieInlineInfoPresenter
import app.tv.episodes.SeriesInlineInfoPresenter
import app.tv.ui.ActionButtonPresenter
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.mobile.profile.ProfileActivity
import com.symerex.client.connect.mobile.profile.ProfileAdapter
import com.symerex.client.connect.mobile.recordings.EpisodeRowBinder
import com.symerex.client.connect.mobile.ui.FilterAdapter
import com.symerex.client.connect.tv.settings.profiles.EditRemoveProfilesPresenter
import com.symerex.client.rest.data.Profile

/**
 * One click listener shared by many screens; kind selects the branch, and target and payload must
 * be of the types that branch casts to, or onClick throws ClassCastException.
 */
class ActionClickListener(val kind: Int, val target: Any?, val payload: Any?) :
    View.OnClickListener {

  override fun onClick(view: View) {
    when (kind) {
      0 -> {
        val adapter = target as EpisodeInfoAdapter
        val content = payload as ContentData
        // Info and series "see more" both send module action 4 with the content; the host is the
        // activity that was stored during binding.
        adapter.host.onItemUpdated(4, content)
      }
      1 -> {
        val adapter = target as SeriesInfoAdapter
        val content = payload as ContentData
        adapter.host.onItemUpdated(4, content)
      }
      2 -> {
        val adapter = target as ProfileAdapter
        val profile = payload as Profile
        val activity = adapter.selectionListener as ProfileActivity
        activity.onProfileClick(profile.profile_id)
      }
      3 -> {
        val binder = target as EpisodeRowBinder
        val data = payload as ContentData
        val listener = binder.listener
        // A null listener on the binder makes this click do nothing.
        listener?.onItemUpdated(5, data)
      }
      4 -> {
        val adapter = target as FilterAdapter
        val filter = payload as DictionaryFilter
        adapter.filterModel.activateRating(filter)
      }
      5 -> {
        val p = target as ActionButtonPresenter
        val type = ActionButtonPresenter::class
        // Action id 2 is the same id the movie and series inline presenters send for their
        // content.
        val action = Action(2L)
        val content = payload as ContentData
        p.actionListener.onContentClicked(action, content)
      }
      6 -> {
        val card = target as PlaybackContent
        val p = payload as BaseCardPresenter<*, *>
        // A card with no content ignores the click, so the handler never gets null.
        card.content?.let {
          val action = Action(1L)
          p.itemActionHandler?.onContentClicked(action, it)
        }
      }
      7 -> {
        val presenter = target as MovieInlineInfoPresenter
        val content = payload as ContentData
        val action = Action(2L)
        presenter.itemActionHandler?.onContentClicked(action, content)
      }
      8 -> {
        val presenter = target as SeriesInlineInfoPresenter
        val content = payload as ContentData
        val action = Action(2L)
        presenter.itemActionHandler?.onContentClicked(action, content)
      }
      else -> {
        val p = target as EditRemoveProfilesPresenter
        val profile = payload as Profile
        val l = p.listener
        l?.let {
          it.onEditClick(profile)
          // The button is only deselected when a listener took the edit.
          p.binding.actionButton.isSelected = false
        }
      }
    }
  }
}
