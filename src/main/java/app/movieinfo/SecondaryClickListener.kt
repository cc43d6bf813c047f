/*
 * Dispatches a second group of clicks by integer action code, casting the untyped target and
 * payload to the types each branch needs. The branches cover movie and episode detail updates,
 * agreement acceptance, tab clicks and season selection. The private extensions rename members of
 * those classes. SeasonSelector wraps the series fragment so that a season choice sets the
 * fragment's title and then loads that season.
 */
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

// The members this file's branches name, on the classes that hold them.
private fun AgreementFragment.getAgreementManager() = agreementViewModel
private fun app.legal.AgreementModel.AgreementListener.onAgreementAccepted() = onAccept()
private val LinearTabLayout.TabFocusHandler.tabListener get() = listener
private fun LinearTabLayout.TabSelectionListener.onTabClicked(tab: TabItem) = onTabSelected(tab)
/**
 * The presenter's seasonCallbacks, which the season branch expects to be a SeriesDetailsFragment.
 */
private val SeasonRowPresenter.listener get() = seasonCallbacks
/** A season is known by its name. */
private val SeasonSummary.id get() = name

/** The series screen's season choice: the current season and its episodes. */
private class SeasonSelector(val fragment: SeriesDetailsFragment) {
    /**
     * Only resets the title; no season is loaded.
     */
    fun clear() {
        fragment.selectedSeasonTitle = null
    }

    /**
     * The title is set before loadSeason, so the fragment already holds the new name when loading
     * starts.
     */
    fun select(name: String) {
        fragment.selectedSeasonTitle = name
        fragment.detailsController.loadSeason(name)
    }
}
/**
 * Each access builds a new selector. It holds only the fragment, so separate instances still act
 * on the same state.
 */
private val SeriesDetailsFragment.seasonSelector get() = SeasonSelector(this)

/**
 * actionType picks the branch; target and payload must have the types that branch casts them to.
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
            // Unwraps the content from the episode model. A null callback drops the click.
            1 -> {
                (target as EpisodeListAdapter).callback?.onItemUpdated(2, (payload as EpisodeInfoModel).content)
            }
            // The activity is finished even when the agreement has no listener. When the fragment
            // is detached, activity is null and nothing is finished.
            2 -> {
                val fragment = target as AgreementFragment
                val acceptButton: View = payload as Button
                fragment.getAgreementManager().listener?.onAgreementAccepted()
                acceptButton.isClickable = false
                fragment.activity?.finish()
            }
            3 -> {
                val handler = target as LinearTabLayout.TabFocusHandler
                val tab = payload as TabItem
                // A null tab listener drops the click.
                handler.tabListener?.onTabClicked(tab)
            }
            else -> {
                val presenter = target as SeasonRowPresenter
                val season = payload as SeasonSummary
                val listener = presenter.listener
                if (listener != null) {
                    val id = season.id
                    val fragment = listener as SeriesDetailsFragment
                    // The title is cleared, then set to the season's name, and the season is
                    // loaded.
                    fragment.seasonSelector.clear()
                    fragment.seasonSelector.select(id)
                }
            }
        }
    }
}
