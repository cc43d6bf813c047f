/*
 * A single View.OnClickListener whose kind number picks how a click is routed. The target is cast
 * to the adapter, presenter or screen that owns the clicked view, and the payload is cast to the
 * item that view shows. The click is then forwarded to that owner's host, listener or handler. The
 * private extensions at the top give each branch a short name for the member it calls. Both fields
 * are Any?, so the caller must pass the types the chosen kind expects; a mismatch throws
 * ClassCastException at click time.
 */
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

// The members this file's branches name, on the classes that hold them.
private fun ProfileActivity.switchProfile(profileId: String) = onProfileClick(profileId)
private val FilterAdapter.model get() = filterModel
/** A rating chosen in the filter list becomes the active one. */
private fun app.search.filter.FilterModel.removeFilter(filter: DictionaryFilter) = activateRating(filter)
private val ActionButtonPresenter.listener get() = actionListener
/** Hands the action and its content to the handler, when there is one. */
private fun app.tv.episodes.ContentClickListener?.onActionClicked(action: Action, content: ContentData) {
  this?.onContentClicked(action, content)
}
private val EditRemoveProfilesPresenter.removeProfileListener: EditRemoveProfilesPresenter.ProfileActionListener? get() = listener
private fun EditRemoveProfilesPresenter.ProfileActionListener.onEditProfile(profile: Profile) = onEditClick(profile)

/**
 * kind, target and payload are fixed at construction, so one instance can stay on a view and serve
 * every later click. Kinds 0 to 8 have their own branch; any other value, negatives included, runs
 * the profile-edit branch.
 */
class ActionClickListener(val kind: Int, val target: Any?, val payload: Any?) :
    View.OnClickListener {

  override fun onClick(view: View) {
    when (kind) {
      0 -> {
        val adapter = target as EpisodeInfoAdapter
        val content = payload as ContentData
        // Kinds 0 and 1 both send module action code 4 with the content and differ only in which
        // info adapter's host they use. That host is lateinit, so the adapter must have been bound
        // before the click.
        adapter.host.onModuleAction(4, content)
      }
      1 -> {
        val adapter = target as SeriesInfoAdapter
        val content = payload as ContentData
        adapter.host.onModuleAction(4, content)
      }
      2 -> {
        val adapter = target as ProfileAdapter
        val profile = payload as Profile
        // The adapter's selection listener must be the ProfileActivity itself; only the profile's
        // profile_id is passed on.
        val activity = adapter.selectionListener as ProfileActivity
        activity.switchProfile(profile.profile_id)
      }
      3 -> {
        val binder = target as EpisodeRowBinder
        val data = payload as ContentData
        val listener = binder.listener
        // A null listener on the binder makes this click do nothing; otherwise module action code
        // 5 is sent with the data.
        listener?.onModuleAction(5, data)
      }
      4 -> {
        val adapter = target as FilterAdapter
        val filter = payload as DictionaryFilter
        adapter.model.removeFilter(filter)
      }
      5 -> {
        val p = target as ActionButtonPresenter
        val type = ActionButtonPresenter::class
        // Kinds 5, 7 and 8 send an Action with id 2, while kind 6 sends id 1.
        val action = Action(2L)
        val content = payload as ContentData
        // The onActionClicked extension is null-safe on the handler, so a presenter without an
        // action listener swallows the click.
        p.listener.onActionClicked(action, content)
      }
      6 -> {
        // Here the roles are swapped: target is the card's content holder and payload is the
        // presenter.
        val card = target as PlaybackContent
        val p = payload as BaseCardPresenter<*, *>
        // A card whose content is null sends nothing.
        card.content?.let {
          val action = Action(1L)
          p.itemActionHandler.onActionClicked(action, it)
        }
      }
      7 -> {
        val presenter = target as MovieInlineInfoPresenter
        val content = payload as ContentData
        val action = Action(2L)
        presenter.itemActionHandler.onActionClicked(action, content)
      }
      8 -> {
        val presenter = target as SeriesInlineInfoPresenter
        val content = payload as ContentData
        val action = Action(2L)
        presenter.itemActionHandler.onActionClicked(action, content)
      }
      else -> {
        val p = target as EditRemoveProfilesPresenter
        val profile = payload as Profile
        val l = p.removeProfileListener
        l?.let {
          it.onEditProfile(profile)
          // The action button's selected state is cleared only when a listener existed and was
          // told to edit the profile.
          p.binding.actionButton.isSelected = false
        }
      }
    }
  }
}
