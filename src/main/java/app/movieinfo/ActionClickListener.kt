/*
 * Routes a click to one of several screens' handlers, chosen by an integer action code. Each
 * branch of onClick casts the untyped target and payload to the classes that code implies, then
 * forwards the item, model or request to them. The private extensions above the class give those
 * classes' members the names the branches use. A code that does not match the types of its target
 * and payload fails with a ClassCastException only when the click happens.
 */
package app.movieinfo

import android.view.View
import androidx.leanback.widget.Action
import app.detail.EpisodeInfoAdapter
import app.tv.playback.PlaybackLauncher
import app.tv.playback.PlaybackRequest
import callbacks.MenuItemCallback
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.models.DalnoVikItem
import com.symerex.client.connect.core.models.StartOverPlaybackOptionModel
import com.symerex.client.connect.core.ui.AnimatedButton
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.mobile.menu.MenuAdapter
import com.symerex.client.connect.mobile.menu.MenuItem
import com.symerex.client.connect.mobile.menu.MenuLayout
import com.symerex.client.connect.mobile.recordings.EpisodeRowBinder
import com.symerex.client.connect.tv.StartOverController
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.playback.PlaybackOptionsOverlayFragment
import app.playback.MediaUtils
import app.tv.episodes.BaseCardPresenter
import app.tv.episodes.SeriesInlineInfoPresenter
import androidx.leanback.widget.Row
import com.symerex.client.connect.mobile.settings.TermsOfServiceAgreementFragment as ShortTermsOfServiceFragment

// The members this file's branches name, on the classes that hold them.
/** The start-over notice is the controller's snack bar. */
private val StartOverController.overlayView get() = snackBar
/** Whom the start-over notice reports to (the TV main screen). */
private val StartOverController.listener: Any? get() = (host as inputmethod.CallbackDispatcher).target
/**
 * Same list as replayOptions, so the size check on contents and the replayOptions[0] read in the
 * start-over branch see one list.
 */
private val StartOverPlaybackOptionModel.contents get() = replayOptions
/**
 * Forwards to show with the same context and message.
 */
private fun ToastHelper.showToast(context: android.content.Context?, message: String?) = show(context, message)
private val EventLogger.playbackInfo get() = contentInfo
/**
 * The fragment's uiController, through which playback and overlays are launched.
 */
private val TvMainFragment.navigator get() = uiController
private var PlaybackOptionsOverlayFragment.optionModel: StartOverPlaybackOptionModel?
    get() = startOverOption
    set(value) { startOverOption = value }
/**
 * Forwards to pushUIFragment, passing the animate flag through unchanged.
 */
private fun com.symerex.client.connect.tv.TvUiNavigator.showFragment(fragment: com.symerex.client.connect.tv.menu.BaseMenuFragment, animate: Boolean) = pushUIFragment(fragment, animate)
/** The episode the series' Play offers (SeriesInlineInfoPresenter shows the button for it): the one to resume. */
private val DalnoVikItem.latestAvailableEpisode get() = selectedEpisode
/** Hands the action and its content to the handler, when there is one. */
private fun app.tv.episodes.ContentClickListener?.onContentClicked(action: Action, content: ContentData) {
    // With no handler the click is dropped without error.
    this?.onContentClicked(action, content)
}

/**
 * actionType picks the branch in onClick, and target and payload must have the types that branch
 * casts them to. Only the start-over branch (code 5) accepts a null payload, since its cast is
 * nullable.
 */
class ActionClickListener(
    val actionType: Int,
    val target: Any?,
    val payload: Any?
) : View.OnClickListener {
    override fun onClick(v: View) {
        when(actionType) {
            // Code 0 passes the content to the movie adapter's host with update kind 4. Code 1
            // below does the same for the episode adapter with kind 5.
            0 -> {
                (target as MovieInfoAdapter).host.onItemUpdated(4, payload as ContentData)
            }
            1 -> {
                (target as EpisodeInfoAdapter).host.onItemUpdated(5, payload as ContentData)
            }
            2 -> {
                // Code 2 reaches the MenuLayout through the adapter's listener, which must be a
                // MenuItemCallback whose owner is that layout.
                val adapter = target as MenuAdapter
                val menuItem = payload as MenuItem
                val listener = adapter.listener
                // Without a registered listener there is no layout to select in, so the click does
                // nothing.
                if (listener != null) {
                    // The listener holds the MenuLayout that registered it
                    MenuLayout.selectItem(
                        (listener as MenuItemCallback).owner as MenuLayout,
                        menuItem
                    )
                }
            }
            3 -> {
                target as Row
            }
            // Code 4 drops the click when the binder has no listener.
            4 -> {
                (target as EpisodeRowBinder).listener?.onItemUpdated(2, payload as ContentData)
            }
            5 -> {
                val controller = target as StartOverController
                val model = payload as StartOverPlaybackOptionModel?
                controller.overlayView.setVisibility(View.GONE)
                val listener = controller.listener
                if (listener != null) {
                    // The listener holds the TvMainFragment that registered it
                    val fragment = listener as TvMainFragment
                    // Exactly one replay option plays directly. A null model, or a model with zero
                    // or several options, opens the options overlay instead. For example, a size
                    // of 1 goes to the direct path, and a size of 3 goes to the overlay.
                    if (model != null && model.contents.size == 1) {
                        // If start-over is not available for that single program, the branch shows
                        // a toast and starts no playback.
                        if (!MediaUtils.isStartoverAvailable(model.replayOptions[0].program, null)) {
                            ToastHelper.showToast(
                                fragment.context,
                                fragment.resourceProvider.getString(R.string.asset_not_available)
                            )
                        } else {
                            // The logged content type is set before the launch.
                            EventLogger.getInstance().playbackInfo.ContentType = "startover"
                            val data = model.contents[0]
                            val navigator = fragment.navigator
                            val request = PlaybackRequest(data)
                            // The flag is set before checkAndPlay receives the request.
                            request.isStartOver = true
                            PlaybackLauncher.checkAndPlay(request, navigator, fragment)
                        }
                    } else {
                        // The overlay gets the model, which may be null, and is pushed with
                        // animation.
                        val overlay = PlaybackOptionsOverlayFragment()
                        overlay.optionModel = model
                        fragment.navigator.showFragment(overlay, true)
                    }
                }
            }
            // Code 6 sends the item's selected episode to the presenter's action handler, as a
            // click on an Action with id 1.
            6 -> {
                val presenter: BaseCardPresenter<*, *> = target as SeriesInlineInfoPresenter
                val model = payload as DalnoVikItem
                val action = Action(1L)
                val episode: ContentData = model.latestAvailableEpisode
                presenter.itemActionHandler.onContentClicked(action, episode)
            }
            else -> {
                // Every other code, including negative values and values above 6, is treated as
                // the user accepting the terms.
                val fragment = target as ShortTermsOfServiceFragment
                val acceptBtn: View = payload as AnimatedButton
                EventLogger.getInstance()
                    .logDebug("ShortTermsOfServiceFragment", "User accepted Terms! Navigate to Viewership Opt-in")
                fragment.termsPresenter.acceptTerms()
                // Disabled only after acceptTerms returns. A disabled view no longer receives
                // clicks, so acceptance is not sent twice.
                acceptBtn.isEnabled = false
            }
        }
    }
}
