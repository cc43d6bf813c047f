/*
 * A second kind-dispatched View.OnClickListener. kind chooses a branch, target is cast to the
 * object that owns the click and payload to what it acts on, and the click is forwarded to that
 * owner's listener or to a shared service. Its branches reach series, login, parental, agreement,
 * filter, vid selection, card and profile screens. The private extensions at the top name the
 * members those branches call. Giving a kind the wrong target or payload type throws
 * ClassCastException at click time.
 */
package app.detail

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.Switch
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.callbacks.ListenerAdapter
import db.ContentConsumer
import parental.pin.ParentalTask
import parental.pin.TogglePinDialog
import app.search.filter.Filter as DictionaryFilter
import app.tv.episodes.BaseCardPresenter
import app.vid.VidSelectionManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.LoginActions
import com.symerex.client.connect.core.models.DalnoVikItem
import com.symerex.client.connect.mobile.login.LoginView
import com.symerex.client.connect.mobile.parental.ParentalControlOptionFragment
import com.symerex.client.connect.mobile.settings.AgreementFragment
import com.symerex.client.connect.mobile.ui.FilterAdapter
import com.symerex.client.connect.mobile.util.OverlayDialogManager
import com.symerex.client.connect.mobile.vidselection.VidListAdapter
import com.symerex.client.connect.mobile.vidselection.VidSelectionActivity
import com.symerex.client.connect.tv.settings.profiles.EditRemoveProfilesPresenter
import com.symerex.client.rest.data.Profile
import com.symerex.client.rest.data.Vid

// The members this file's branches name, on the classes that hold them.
/** The login screen's primary action (cancel). */
private fun LoginView.Companion.handleActionClick(loginView: LoginView, actions: LoginActions, view: View) = handlePrimaryActionClick(actions, view)
private val ParentalControlOptionFragment.Companion.NONE get() = DEFAULT_FLAG
private val FilterAdapter.model get() = filterModel
/** A genre chosen in the filter list becomes the active one. */
private fun app.search.filter.FilterModel.selectFilter(filter: DictionaryFilter) = activateGenre(filter)
private fun EventLogger.debug(tag: String, message: String, vararg args: Any?) = logDebug(tag, message, *args)
private fun VidSelectionManager.saveSelectedVid(vid: Vid) = VidSelectionManager.saveSelectedVid(vid)
private val EditRemoveProfilesPresenter.removeProfileListener: EditRemoveProfilesPresenter.ProfileActionListener? get() = listener
private fun EditRemoveProfilesPresenter.ProfileActionListener.onRemoveProfile(profile: Profile) = onRemoveClick(profile)

/**
 * Kinds 0 to 7 have their own branches; any other value runs the profile-removal branch.
 */
class OptionClickListener(val kind: Int, val target: Any?, val payload: Any?) :
    View.OnClickListener {

  override fun onClick(view: View) {
    when (kind) {
      0 -> {
        val adapter = target as SeriesInfoAdapter
        val series = payload as DalnoVikItem
        // The series' previousEpisode is sent with module action code 5. SeriesInfoAdapter
        // attaches this kind only after checking that episode is non-null and playable.
        val recentEpisode = series.previousEpisode
        adapter.host.onModuleAction(5,
            recentEpisode
        )
      }
      1 -> {
        // A null consumer is allowed and makes the click a no-op, but payload must still be
        // ContentData.
        val consumer = target as ContentConsumer?
        val content = payload as ContentData
        consumer?.accept(content)
      }
      2 -> {
        val view_ = target as LoginView
        val p = payload as LoginActions
        // The clicked view and the login actions go to the LoginView companion's primary action
        // handler.
        LoginView.handleActionClick(view_, p, view)
      }
      3 -> {
        val fragment = target as ParentalControlOptionFragment
        val switch = payload as Switch
        ParentalControlOptionFragment.NONE
        // The PIN dialog is shown through the shared overlay manager, with a ParentalTask carrying
        // code 0, the fragment and the switch.
        OverlayDialogManager.instance.show(
            TogglePinDialog(fragment.activity, ParentalTask(0, fragment, switch)))
      }
      4 -> {
        val fragment = target as AgreementFragment
        val decline = payload as Button
        AgreementFragment.NO_OPTION
        val listener = fragment.agreementViewModel.listener
        // The order is: tell the agreement listener of acceptance, make the decline button
        // unclickable, then finish the activity. A null listener or a null activity skips only its
        // own step.
        listener?.onAccept()
        decline.isClickable = false
        val act = fragment.activity
        act?.finish()
      }
      5 -> {
        val adapter = target as FilterAdapter
        val filter = payload as DictionaryFilter
        // ActionClickListener kind 4 activates a rating; this kind activates a genre on the same
        // filter model.
        adapter.model.selectFilter(filter)
      }
      6 -> {
        val adapter = target as VidListAdapter
        val vid = payload as Vid
        val listener = adapter.selectionListener
        // Without a selection listener nothing happens. With one, it must be a ListenerAdapter
        // whose target is the VidSelectionActivity.
        listener?.let {
          val actWeakRef = (it as ListenerAdapter).target as VidSelectionActivity
          VidSelectionActivity.NONE
          EventLogger.getInstance().debug("VidSelectionActivity", "Vid selected {}", vid)

          // The progress bar is shown before the vid is saved and broadcast, and this branch never
          // hides it again.
          actWeakRef.progressBar.visibility = View.VISIBLE

          VidSelectionManager.getInstance().saveSelectedVid(vid)

          // The local broadcast carries only the action vid-select-event and no extras; the chosen
          // vid itself is stored only through VidSelectionManager.
          val intent = Intent("vid-select-event")
          LocalBroadcastManager.getInstance(actWeakRef.applicationContext).sendBroadcast(intent)
        }
      }
      7 -> {
        val p = target as BaseCardPresenter<*, *>
        val l = payload as View.OnClickListener?
        val child = view.findFocus()
        // findFocus may return the clicked view itself, or null when nothing inside it has focus.
        // That id is stored on the presenter before the wrapped listener runs.
        p.pendingFocusId = child?.id
        l?.onClick(view)
      }
      else -> {
        val p = target as EditRemoveProfilesPresenter
        val profile = payload as Profile
        val l = p.removeProfileListener
        if (l != null) {
          l.onRemoveProfile(profile)
          // The cancel button is deselected only when a listener was present and was told to
          // remove the profile.
          p.binding.cancelButton.isSelected = false
        }
      }
    }
  }
}
