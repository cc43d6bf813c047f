package app.movieinfo

import android.view.View
import android.widget.Button
import app.detail.EpisodeListAdapter
import app.tabs.TabItem
import app.tiles2.SeasonSummary
import app.tv.details2.SeriesDetailsFragment
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.models.EpisodeInfoModel
import com.symerex.client.connect.mobile.settings.AgreementFragment
import com.symerex.client.connect.tv.menu.tabs.LinearTabLayout
import app.tv.episodes.SeasonPresenter as SeasonRowPresenter

/**
 * Dispatches by actionType like ActionClickListener; mismatched target or payload types throw
 * ClassCastException.
 */
class SecondaryClickListener(
    val actionType: Int,
    val target: Any?,
    val payload: Any?
) : View.OnClickListener {
    override fun onClick(v: View) {
        when(actionType) {
            0 -> {
                (target as MovieInfoAdapter).host.onItemUpdated(5, payload as ContentData)
            }
            // Episode list: forwards the episode's content with update code 2; does nothing when
            // no callback is set.
            1 -> {
                (target as EpisodeListAdapter).callback?.onItemUpdated(2, (payload as EpisodeInfoModel).content)
            }
            2 -> {
                val fragment = target as AgreementFragment
                val acceptButton: View = payload as Button
                // Notifies acceptance, blocks further clicks, then closes the hosting activity.
                fragment.agreementViewModel.listener?.onAccept()
                acceptButton.isClickable = false
                fragment.activity?.finish()
            }
            3 -> {
                val handler = target as LinearTabLayout.TabFocusHandler
                val tab = payload as TabItem
                handler.listener?.onTabSelected(tab)
            }
            else -> {
                // Default branch selects a season; the presenter's listener must be a
                // SeriesDetailsFragment.
                val presenter = target as SeasonRowPresenter
                val season = payload as SeasonSummary
                val listener = presenter.seasonCallbacks
                if (listener != null) {
                    val id = season.name
                    val fragment = listener as SeriesDetailsFragment
                    // The chosen season becomes the current one before its episodes are
                    // loaded.
                    fragment.selectedSeasonTitle = id
                    fragment.detailsController.loadSeason(id)
                }
            }
        }
    }
}
