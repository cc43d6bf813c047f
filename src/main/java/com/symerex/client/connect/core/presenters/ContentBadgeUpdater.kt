/*
 * Sets up the badge overlays and progress bar for one content tile from its BadgeInfo. The class
 * is an rx Action0, so all the work happens in call(), which can be scheduled or invoked directly.
 * Control passes through the airing status, then the recording status, then the progress bar, then
 * the new badge. It ends by handing the content and badge view to
 * BadgePresenter.BadgeHelper.showBadge. Every badge that is made visible has
 * badgeView.addPlaceholders() called just before it.
 */
package com.symerex.client.connect.core.presenters

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataUtils
import com.symerex.client.util.TimeUtils

internal class ContentBadgeUpdater(
    private val listener: BadgePresenter,
    private val contentStatus: BadgeInfo,
    private val badgeView: BadgeView,
    private val progressBar: ProgressBar,
    private val content: ContentData,
    private val showUpcomingBadge: Boolean,
    view: View?) : rx.functions.Action0 {

    override fun call() {
        // Airing status selects at most one of the live and upcoming badges; the upcoming badge
        // shows only when showUpcomingBadge is false.
        if ("live" == contentStatus.airingStatus) {
            badgeView.addPlaceholders()
            badgeView.liveBadge.inflate2().visibility = View.VISIBLE
        } else if (contentStatus.airingStatus == "upcoming" && !showUpcomingBadge) {
            badgeView.addPlaceholders()
            badgeView.upcomingBadge.inflate2().visibility = View.VISIBLE
        }
        // Any recording status not listed here leaves the recording and schedule badges unchanged.
        when (contentStatus.recordingStatus) {
            "ongoing" -> {
                badgeView.addPlaceholders()

                val recordingView = badgeView.recordingBadge
                val scheduleView = badgeView.scheduleBadge
                // The schedule date is hidden during a recording, so only the recording icon
                // shows.
                scheduleView.hide()

                val recordingImage = recordingView.inflate2() as ImageView
                recordingImage.setImageResource(R.drawable.recording_circle)
                recordingImage.visibility = View.VISIBLE
                // Pulse the recording icon while the recording is in progress
                val animation: Animation = AlphaAnimation(0.2f, 1.0f)
                // Alpha goes from 0.2 to 1.0 in 800 ms and then back, so one full pulse takes 1.6
                // s and repeats until the animation is cleared.
                animation.duration = 800
                animation.repeatMode = Animation.REVERSE
                animation.repeatCount = Animation.INFINITE
                recordingImage.startAnimation(animation)
            }

            "completed", "partial", "discontinuity" -> {
                badgeView.addPlaceholders()

                val scheduleView = badgeView.scheduleBadge

                scheduleView.hide()

                val recordingView = badgeView.recordingBadge
                val imageView1 = recordingView.inflate2() as ImageView
                // Clears any pulse left on this image by an earlier ongoing state, so the icon
                // stays steady.
                imageView1.clearAnimation()
                imageView1.setImageResource(R.drawable.recording_circle)
                imageView1.visibility = View.VISIBLE
            }

            "scheduled" -> {
                // scheduledDate is in seconds
                val dateStamp: String =
                    TimeUtils.format(contentStatus.scheduledDate * 1000, "M/d")

                badgeView.addPlaceholders()

                // The scheduled state shows both the steady recording icon and the date text; for
                // example, 5 March renders as "3/5" under the M/d pattern.
                val scheduleView = badgeView.scheduleBadge.inflate2() as TextView
                val recordingImage = badgeView.recordingBadge.inflate2() as ImageView

                recordingImage.clearAnimation()
                recordingImage.setImageResource(R.drawable.recording_circle)
                recordingImage.visibility = View.VISIBLE
                scheduleView.visibility = View.VISIBLE
                scheduleView.text = dateStamp
            }

        }


        // The bar needs positive progress, positive duration and available content, and never
        // shows for upcoming items; for example, progress 300 of duration 1200 fills a quarter,
        // while progress 0 hides the bar.
        if (contentStatus.airingStatus != "upcoming" && contentStatus.progress > 0 && contentStatus.duration > 0 && ContentDataUtils.isAvailable(
                content
            )
        ) {
            with(progressBar) {
                max = contentStatus.duration
                progress = contentStatus.progress
                visibility = View.VISIBLE
            }
        } else {
            // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
            progressBar.visibility = View.GONE
        }

        if (contentStatus.isNew) {
            badgeView.addPlaceholders()
            badgeView.newBadge.inflate2().visibility = View.VISIBLE
        }

        // Runs last, after every status-based badge has been set.
        BadgePresenter.BadgeHelper.showBadge(content, badgeView)
    }


}
