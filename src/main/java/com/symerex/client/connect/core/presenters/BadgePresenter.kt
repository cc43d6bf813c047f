/*
 * Binds the badge state of a content item to a BadgeView. It first hides every badge, then loads a
 * BadgeInfo off the main thread and applies it on the main thread only when there is something to
 * show. ContentLoadTask does the load and ContentBadgeUpdater the apply step, and both are given
 * this presenter, whose statusUpdater carries the recording and recents sources. When the apply
 * step completes, BadgeActionRunner kind 0 fills the clicked view's accessibility description from
 * the visible badges, and errors are only logged. BadgeHelper adds the debug and recent-content
 * badges directly, without the async path.
 */
package com.symerex.client.connect.core.presenters

import android.view.View
import android.widget.ProgressBar
import app.content.ContentLoadTask
import app.flags.FeatureFlags2
import rx.android.schedulers.AndroidSchedulers
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.MapperFunction
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.device.CallbackSwitch
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.util.TimeUtils
import rx.Subscription
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import rx.Completable
import rx.Single
import rx.schedulers.Schedulers

class BadgePresenter {
    
    @JvmField
    val statusUpdater = BadgeStatusUpdater()
    /**
     * Returns the Subscription for this bind. Unsubscribing it stops a load or update still in
     * flight, so a caller rebinding the same view can cancel the earlier one.
     */
    fun bindView(
        badgeView: BadgeView,
        progressBar: ProgressBar,
        content: ContentData,
        disableUpcoming: Boolean,
        rootView: View?
    ): Subscription {
        
        // reset all badge views
        badgeView.recordingBadge.hide()
        badgeView.scheduleBadge.hide()
        badgeView.liveBadge.hide()
        badgeView.newBadge.hide()
        badgeView.upcomingBadge.hide()
        badgeView.debugBadge.hide()
        badgeView.newEpisodeBadge.hide()
        badgeView.justAddedBadge.hide()
        progressBar.visibility = View.GONE

        // badge info to compare updates against
        val quickInfo = Ref.ObjectRef<BadgeInfo>()

        // Defer builds the load task at subscription time, so building the chain does no work and
        // each subscription loads afresh on the io scheduler. toSingle turns an Observable that
        // emits no item or more than one into an error, which ends in the logging error handler.
        return Single.defer {
                (ContentLoadTask(
                    2,
                    this,
                    content
                ).call() as rx.Observable<BadgeInfo>).toSingle()
            }
            .subscribeOn(Schedulers.io())
            // make sure we haven't change content since last run
            .flatMapCompletable(MapperFunction({ info: Any? ->
                val updatedInfo = info as BadgeInfo
                // A result with no airing or recording status, no progress and not new completes
                // at once, leaving the badges hidden by the reset above. A result equal to the
                // info held in quickInfo completes the same way. Any other result runs
                // ContentBadgeUpdater on the main thread, since that step changes views.
                when {
                    // nothing to display
                    updatedInfo.airingStatus.isEmpty()
                            && updatedInfo.recordingStatus.isEmpty()
                            && updatedInfo.progress <= 0
                            && !updatedInfo.isNew -> Completable.complete()
                    updatedInfo == quickInfo.element -> Completable.complete()
                    // otherwise check for updates
                    else ->                         Completable.fromAction(
                        (
                            ContentBadgeUpdater(

                            this,                    updatedInfo,
                                badgeView,
                                progressBar,
                                content,
                                disableUpcoming,
                                rootView

                            )
                        )
                    ).subscribeOn(AndroidSchedulers.mainThread())
                }
            }, 10) as rx.functions.Func1<BadgeInfo, Completable>)
            .subscribe(
                BadgeActionRunner(

                0, this, badgeView, rootView),
                CallbackSwitch(
                    {
                        EventLogger.getInstance().logDebug("Badges", "Error binding badges: $it")
                    },
                    8
                ) as rx.functions.Action1<Throwable>
            )
    }

    object BadgeHelper {
        @JvmStatic
        fun showBadge(data: ContentData?, badgeView: BadgeView) {
            if (data == null) {
                return
            }
            // the flag value is not consulted, so the debug text stays hidden
            FeatureFlags2.requireResource(R.string.pref_enable_content_info_badges)
            // Inside this branch, channel items get "CH " plus the EPG channel number, or the
            // tile's number when there is no EPG channel. Other items get their ref type name,
            // with "_SEARCH_HIT" appended for search hits. The "See More" item gets no debug text.
            if (java.lang.Boolean.TRUE == null) {
                if ("See More" != data.id) {
                    val type = data.type
                    if (type == ContentData.Type.CHANNEL) {
                        val builder = StringBuilder("CH ")
                        val epgChannel = data.epgChannel
                        if (epgChannel != null) {
                            builder.append(epgChannel.channelNumber)
                        } else {
                            val tile = data.tile
                            if (tile != null) {
                                builder.append(tile.channel_number)
                            }
                        }
                        badgeView.showDebugText(builder.toString())
                    } else {
                        badgeView.showDebugText(data.refTypeName + (if (type == ContentData.Type.SHARED_REF_SEARCH_HIT) "_SEARCH_HIT" else ""))
                    }
                }
            }
        }

        @JvmStatic
        fun showRecentBadge(data: ContentData?, view: BadgeView) {
            if (data == null) {
                return
            }
            showBadge(data, view)
            val now = TimeUtils.now()
            val position = data.position
            // Now and position are converted as seconds, and toDays truncates, so anything up to
            // just under three full days old qualifies. For example, 250000 s (about 2.9 days)
            // gives 2 and shows a badge, while 259200 s gives 3 and does not. A position in the
            // future never shows one.
            if (position < now && TimeUnit.SECONDS.toDays(now - position) <= 2) {
                // Series get the new-episode badge and stop there; otherwise only content types
                // with ordinal 0 to 2 get the just-added badge. Placeholders come first because
                // inflate2 replaces the child at the slot's index.
                if ("series".equals(data.refTypeName, ignoreCase = true)) {
                    view.addPlaceholders()
                    view.newEpisodeBadge.inflate2().visibility = View.VISIBLE
                    return
                }
                val contentType = data.contentType
                if (contentType != null && contentType.ordinal <= 2) {
                    view.addPlaceholders()
                    view.justAddedBadge.inflate2().visibility = View.VISIBLE
                    return
                }
                return
            }
            
        }
    }
}
