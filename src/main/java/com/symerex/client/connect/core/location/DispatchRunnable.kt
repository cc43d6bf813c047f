/*
 * Runs one deferred UI or data action per call, chosen by an integer code, after casting the
 * untyped target to the one type that code expects. Each branch reads state from its target,
 * changes that target or the views and lists it owns, and returns, and the instance keeps no state
 * between calls. A caller must pair each code with a target of the matching type, because every
 * branch casts and most then apply !!, so a mismatched or null target throws. Codes 1 to 15 each
 * have a branch, and any other code treats the target as a CountDownLatch.
 */
package com.symerex.client.connect.core.location

import android.view.View
import com.arvigwifi.tv.platform.R
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.models.ContentDetailModel
import com.symerex.client.connect.core.modules.models.TilesAggregatorModuleModel
import com.symerex.client.connect.core.sequencer.task.Sequence.SequentialTaskSequence
import com.symerex.client.connect.core.ui.NetworkLogoBinder
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.core.util.ImageUtils
import com.symerex.client.connect.mobile.details.MovieDetailsActivity
import com.symerex.client.connect.mobile.epg.filter.EPGFilterListFragment
import com.symerex.client.connect.mobile.tablet.FeaturedFragment
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.android.WatchNextController
import com.symerex.client.connect.tv.deeplink.TVDeeplinkActionHandler
import com.symerex.client.connect.tv.menu.MainMenuFragment
import com.symerex.client.connect.tv.playback.PlaybackController2
import com.symerex.client.connect.tv.playback.PlaybackControlsFragment
import com.symerex.client.connect.tv.settings.recording.ManageRecordingsFragment2
import com.symerex.client.util.StringUtils
import sorting2.DefaultComparator as EpisodeComparator
import app.di.DependencyComponent
import app.epg.ProgramBatchLoader
import functions.Action
import app.helpers.CommonUtils
import app.movieinfo.MovieInfoAdapter
import app.movieinfo.MovieInfoState
import app.details.modules.PresenterItem
import symerex.dalnovik.SeriesRecordedDetailsFragment
import symerex.dalnovik.SeriesScheduledDetailsFragment
import app.tv.details.BaseContentRowsFragment
import tvrows.TvRowHolder
import app.tv.ui.SingleContentRow
import java.util.Collections
import java.util.concurrent.CountDownLatch

/**
 * Runs one of several deferred actions on [target], selected by [code].
 */
class DispatchRunnable(
    val target: Any?,
    val code: Int
) : Action {
    /**
     * The action is chosen again on every call, so invoking the same instance twice repeats its
     * action.
     */
    override fun call() {
        when (code) {
            // Code 15 asks the fragment's view model to load all recordings.
            15 ->
                (target as ManageRecordingsFragment2?)!!
                    .viewModel.loadAllRecordings()
            // Code 11 rebuilds the rows of a BaseContentRowsFragment from its content model. The
            // rows adapter is emptied first so that the new rows replace the old ones rather than
            // follow them. Up to two rows are then added: the main contents and the selected
            // contents.
            11 -> {
                val ccf =
                    target as BaseContentRowsFragment?
                val contentModel =
                    ccf!!.contentModel
                val contents = contentModel.contents
                val contentSelected =
                    contentModel.selected
                if (ccf.rowsAdapter.size() > 0) {
                    ccf.rowsAdapter.clear()
                }
                val stringProvider =
                    (AppManager.dependencies as DependencyComponent?)!!.stringProvider
                // This starts as true so that, when contents is empty and the setting is never
                // read, the second row depends only on whether selected has elements.
                var showUnsubscribedContent = true
                if (StringUtils.isNotEmpty(contents)) {
                    showUnsubscribedContent =
                        ContentUtils.showUnsubscribedContent()
                    // The first row gets the subscribed title only when a second row will follow,
                    // meaning the setting is on and selected is non-empty. Otherwise its title is
                    // empty. For example, non-empty contents with an empty selected list gives one
                    // untitled row.
                    ccf.addRowsToGrid(
                        (if (showUnsubscribedContent && StringUtils.isNotEmpty(contentSelected)) stringProvider.getString(
                            R.string.subscribed_text
                        ) else ""), contents, ""
                    )
                }
                // The subscription-required row, with its own title and subtitle, is added only
                // when selected content exists and the unsubscribed setting allows it.
                if (StringUtils.isNotEmpty(contentSelected) &&
                    showUnsubscribedContent
                ) {
                    ccf.addRowsToGrid(
                        stringProvider.getString(
                            R.string.subscription_required_text
                        ), contentSelected, stringProvider.getString(
                            R.string.subscription_required_subtitle
                        )
                    )
                }
            }
            // Code 2 logs the fetch and empties the aggregator's tiles-by-id map, so lookups after
            // this start from no tiles.
            2 -> {
                val aggregatorModel =
                    target as TilesAggregatorModuleModel?
                aggregatorModel!!.logMessage("Fetching Tiles")
                aggregatorModel.tilesById.clear()
            }
            // Code 3 reports completion of the current task to the sequential task sequence.
            3 -> (target as SequentialTaskSequence<*>?)!!
                .taskComplete()
            // Code 10 refreshes playback controls only when the navigator's current UI fragment is
            // a PlaybackControlsFragment. The as? cast yields null for any other fragment, and
            // then nothing happens. The navigator cast itself is a hard cast.
            10 -> {
                val deeplinkActionHandler =
                    target as TVDeeplinkActionHandler?
                val fragmentInterface =
                    deeplinkActionHandler!!.mUIFragmentInterface as TvUiNavigator
                val fragment =
                    fragmentInterface.uiFragment as? PlaybackControlsFragment
                if (fragment != null) {
                    fragment.updateControls()
                }
            }
            // Code 1 narrows both lists of a ContentDetailModel in place. Each list is passed
            // through CommonUtils.pickRecentContent, and its contents are then replaced with the
            // result.
            1 -> {
                val adapter =
                    target as ContentDetailModel?
                val contentGlobal =
                    adapter!!.contents
                val contenLocal =
                    CommonUtils.pickRecentContent(contentGlobal)
                val contentGlobalSelected =
                    adapter.selected
                val contentLocalSelected =
                    CommonUtils.pickRecentContent(
                        contentGlobalSelected
                    )
                // Both picks are taken before either list is cleared. The original list objects
                // are kept, so any holder of a reference to them sees the narrowed contents.
                contentGlobal.clear()
                contentGlobal.addAll(contenLocal)
                contentGlobalSelected.clear()
                contentGlobalSelected.addAll(
                    contentLocalSelected
                )
            }
            // Code 4 finishes loading a movie details screen. It stores the loaded content on the
            // activity, ends the loading state and sets the header image on mobile. It then wraps
            // the movie in a new PresenterItem for the list and gives the content to the
            // activity's state before display is scheduled.
            4 -> {
                val state =
                    target as MovieInfoState?
                EventLogger.getInstance()
                    .logDebug("g", "Loaded Movies.")
                val infoHolder =
                    state!!.activity
                val presenterItem =
                    state.movie
                val movieDetailsActivity =
                    infoHolder as MovieDetailsActivity
                movieDetailsActivity.currentContent =
                    presenterItem.content
                movieDetailsActivity.setLoading(false)
                // On mobile the header image is chosen in this order: a channel logo for a TBA
                // placeholder, else wallpaper image data, else art built from the content when the
                // sort key is empty, else poster image data. If none applies, the image view's
                // visibility is left unchanged.
                if (AppManager.isMobile) {
                    val tvContent =
                        presenterItem.content!!
                    if (tvContent.isTbaPlaceholder) {
                        NetworkLogoBinder.loadChannelLogo(
                            tvContent.channelId,
                            movieDetailsActivity
                                .primaryImage as SimpleDraweeView
                        )
                    } else {
                        var imageData =
                            ImageUtils.getImageData(
                                tvContent, "wallpaper"
                            )
                        // Each image branch makes the view visible before loading. The wallpaper
                        // branch also sets the wallpaper aspect and uses wallpaper dimensions,
                        // while the two later branches use landscape dimensions.
                        if (imageData != null) {
                            movieDetailsActivity.primaryImage
                                .setVisibility(View.VISIBLE)
                            val builder =
                                FrescoImage.Builder(movieDetailsActivity.primaryImage)
                            builder.applyImageData(imageData)
                            builder.aspect = FrescoImage.ImageAspect.WALLPAPER
                            builder.setDimensionsFromIntegers(
                                R.integer.bg_wallpaper_width,
                                R.integer.bg_wallpaper_height
                            )
                            builder.load()
                        } else if (StringUtils.isEmpty(tvContent.sortKey)) {
                            movieDetailsActivity.primaryImage
                                .setVisibility(View.VISIBLE)
                            val builder =
                                FrescoImage.Builder(movieDetailsActivity.primaryImage)
                            builder.applyContentData(tvContent)
                            builder.setDimensionsFromIntegers(
                                R.integer.landscape_wallpaper_width,
                                R.integer.landscape_wallpaper_height
                            )
                            builder.load()
                        } else {
                            // The poster lookup is reached only when there is no wallpaper data
                            // and the sort key is non-empty.
                            imageData = ImageUtils.getImageData(
                                tvContent, "poster"
                            )
                            if (imageData != null) {
                                movieDetailsActivity.primaryImage
                                    .setVisibility(View.VISIBLE)
                                val builder =
                                    FrescoImage.Builder(movieDetailsActivity.primaryImage)
                                builder.applyImageData(imageData)
                                builder.setDimensionsFromIntegers(
                                    R.integer.landscape_wallpaper_width,
                                    R.integer.landscape_wallpaper_height
                                )
                                builder.load()
                            }
                        }
                    }
                }
                // A fresh MovieInfoAdapter is built from the activity's recordings manager and is
                // shared by the activity field and the new list item.
                val infoAdapter =
                    MovieInfoAdapter(movieDetailsActivity.recordingsManager)
                movieDetailsActivity.movieAdapter = infoAdapter
                val item = PresenterItem(presenterItem, infoAdapter)
                // The item is added even when the activity's adapter is null; in that case only
                // the notification is skipped.
                movieDetailsActivity.items!!.add(item)
                movieDetailsActivity.adapter?.notifyDataSetChanged()
                movieDetailsActivity.onDataChanged()
                // On a play link's screen the loaded movie is what its player plays.
                movieDetailsActivity.state.setContent(presenterItem.content)
                movieDetailsActivity.scheduleContentDisplay()
            }
            // Code 5 logs and asks the batch load state to load its next batch.
            5 -> {
                val currentState =
                    target as ProgramBatchLoader.BatchLoadState?
                EventLogger.getInstance().logDebug(
                    "h",
                    "Loading All Live Programs."
                )
                currentState!!.loadNextBatch()
            }
            // Code 6 calls the fragment's onResume directly, which reruns its resume work outside
            // the normal lifecycle.
            6 -> {
                val fragment =
                    target as EPGFilterListFragment?
                fragment!!.onResume()
            }
            // Code 7 hides the featured fragment's spinner.
            7 ->
                (target as FeaturedFragment?)!!
                    .spinner.setVisibility(View.GONE)
            // Code 8 passes the controller itself to the static deleteAllPrograms helper. The cast
            // has no null allowance, so a null target throws here.
            8 -> WatchNextController.deleteAllPrograms(
                target as WatchNextController
            )
            // Code 9 adds the holder's row to its row adapter only when the row is not already
            // there, so repeated runs add it at most once.
            9 -> {
                val mHolder =
                    target as TvRowHolder?
                val adapter =
                    mHolder!!.rowAdapter
                val row = mHolder.item
                if (adapter!!.indexOf(row) < 0) {
                    adapter.add(row)
                }
            }
            // Code 12 expects the controller's playback listener to be a MainMenuFragment and asks
            // that fragment to hide playback if idle.
            12 -> {
                val controller =
                    target as PlaybackController2?
                (controller!!.playbackListener as MainMenuFragment
                        ).hidePlaybackIfIdle()
            }
            // Code 13 finishes loading recorded episodes. It clears the loading state and sorts
            // the model's episodes when there are any. It then copies them into a new list on the
            // fragment and shows them, reports the series data and tracks the screen.
            13 -> {
                val detailsFragment = target as SeriesRecordedDetailsFragment?
                (detailsFragment!!.mainFragment as TvMainFragment).hideLoading()
                detailsFragment.loadingEpisodes = false
                val episodeList = detailsFragment.model.recordedEpisodes
                if (StringUtils.hasElements(episodeList)) {
                    // The sort works in place on the model's list before the copy, so both the
                    // model and the fragment hold the sorted order.
                    Collections.sort(episodeList, EpisodeComparator())
                }
                (detailsFragment.mainFragment as TvMainFragment).hideLoading()
                // A new list replaces the previous episodes, so results from an earlier load are
                // not kept.
                detailsFragment.episodes = java.util.ArrayList()
                detailsFragment.episodes.addAll(episodeList)
                detailsFragment.showEpisodes()
                val seriesContent = detailsFragment.model.seriesContent
                EventLogger.getInstance().contentInfo.updateSeriesData(seriesContent)
                (detailsFragment.mainFragment as TvMainFragment)
                    .trackCurrentScreen()
            }
            // Code 14 finishes loading scheduled episodes. It reports the series data and tracks
            // the screen, then rebuilds the adapter with one SingleContentRow per episode. When
            // there are no episodes it empties the adapter and shows the controls instead.
            14 -> {
                val fragment = target as SeriesScheduledDetailsFragment?
                val model = fragment!!.model
                val scheduledEpisodeList = model.scheduledEpisodes
                val simpleSeriesContent = model.seriesContent
                EventLogger.getInstance()
                    .contentInfo.updateSeriesData(simpleSeriesContent)
                (fragment.mainFragment as TvMainFragment)
                    .trackCurrentScreen()
                (fragment.mainFragment as TvMainFragment).hideLoading()
                // If the model still reports loading at this point, a long error toast is shown;
                // the list below is filled either way.
                if (fragment.model.isLoading) {
                    ToastHelper.show(
                        fragment.context,
                        fragment.strings.getString(
                            R.string.scheduled_recordings_data_fetch_error
                        ),
                        ToastHelper.Duration.LONG
                    )
                }
                // Unlike code 13, the fragment takes the model's list itself rather than a copy.
                fragment.episodes = scheduledEpisodeList
                if (StringUtils.isNotEmpty(scheduledEpisodeList)) {
                    fragment.adapter.clear()
                    for (episode in fragment.episodes) {
                        fragment.adapter.add(
                            SingleContentRow(episode)
                        )
                    }
                } else {
                    fragment.adapter.clear()
                    fragment.setControlsVisible(true)
                }
                // The list state is updated and the loading flag cleared after both the filled and
                // the empty outcome.
                fragment.updateListState()
                (fragment.mainFragment as TvMainFragment).hideLoading()
                fragment.loadingEpisodes = false
            }
            else -> {
                // Every other code, such as 0, a negative code or one above 15, counts down the
                // latch so a thread waiting on it can continue. A target that is not a latch
                // throws ClassCastException.
                val latch = target as CountDownLatch
                latch.countDown()
            }
        }
    }

}
