/*
 * Runs one deferred callback chosen by kind, casting target to the type that kind expects; a
 * target of another type makes the cast throw ClassCastException. Kinds 0 to 12 each have their
 * own branch, and any other value falls to the profile-details branch. Most branches forward to a
 * single method on the target.
 */
package com.symerex.client.connect.core.datasources

import android.app.Activity
import com.symerex.client.connect.core.epg.EpgDataLoader
import com.symerex.client.connect.core.extensions.AppExtensionRegistry
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.browse.LocationEvent
import com.symerex.client.connect.core.profile.ProfileAvatarManager
import com.symerex.client.connect.core.sequencer.task.Sequence.ParallelTaskSequence
import com.symerex.client.connect.core.sequencer.tasks.GeoFenceCheck
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.mobile.recordings.SeriesRecordingsListPresenter
import com.symerex.client.connect.mobile.util.PlaybackOptionsDialog
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.playback.BackgroundPlaybackFragment
import com.symerex.client.connect.tv.playback.ChannelChangeHelper
import com.symerex.client.connect.tv.settings.profiles.ProfileDetailsFullViewFragment
import listeners.ListenerHolder
import app.player.BasePlayer
import presenters.DetailsPresenter
import rx.functions.Action0
import rx.subjects.ReplaySubject

/**
 * Action0 that runs one of several deferred actions on its target, chosen by kind.
 */
class DeferredAction(val target: Any?, val kind: Int) : Action0 {
    override fun call() {
        when (kind) {
            // Kind 0 clears the data source's loading flag.
            0 -> (target as ContentDataSource<*>).loading = false
            1 -> {
                val loader = target as EpgDataLoader
                // Completing and replacing the subject under the loader's lock means no other
                // block holding that lock sees the completed subject; later subscribers get the
                // new ReplaySubject with nothing replayed.
                synchronized(loader.lock) {
                    loader.updatesSubject.onCompleted()
                    loader.updatesSubject = ReplaySubject.create()
                }
            }
            2 -> {
                val activity = target as Activity
                AppExtensionRegistry.onAppStart(activity)
            }
            3 -> BasePlayer.runPendingUpdate(target as BasePlayer)
            4 -> (target as ParallelTaskSequence<*>).taskComplete()
            5 -> {
                val check = target as GeoFenceCheck
                // Kind 5 records a positive geofence result (log line, location info "yes",
                // LocationEvent) and only then completes the check task.
                EventLogger.getInstance().logInfo(check.logTag, "User is within the GeoFence")
                EventLogger.getInstance().eventContext.setLocationInfo("yes")
                EventLogger.getInstance().postEvent(LocationEvent())
                check.taskComplete()
            }
            6 -> {
                val fragment = target as MobilePlaybackFragment
                fragment.restorePlayback(fragment.lastMedia, fragment.lastPosition)
            }
            7 -> {
                val presenter = target as SeriesRecordingsListPresenter
                // showScheduled decides whether the model's scheduled or recorded episodes are
                // shown.
                if (presenter.showScheduled) {
                    presenter.showEpisodes(presenter.model.scheduledEpisodes)
                } else {
                    presenter.showEpisodes(presenter.model.recordedEpisodes)
                }
            }
            8 -> {
                val dialog = target as PlaybackOptionsDialog
                val options = dialog.options
                val items = options.items
                val selectedItems = options.selectedItems
                val binding = dialog.binding
                val ownerActivity = dialog.ownerActivity
                // The listener gets the options' items and selected items, the binding and the
                // owner activity as they were read before the call.
                dialog.optionsListener.onOptionsApplied(items, selectedItems, binding, ownerActivity)
                // binding is read again after the listener returns and may be null; the views are
                // changed only when it is not.
                val currentBinding = dialog.binding
                if (currentBinding != null) {
                    currentBinding.progressView.visibility = 8
                    currentBinding.contentView.visibility = 0
                }
            }
            9 -> {
                val presenter = target as DetailsPresenter
                presenter.view.bind(presenter.content)
            }
            10 -> (target as ListenerHolder.ResumeListener).owner.onResume()
            11 -> (target as BackgroundPlaybackFragment).resumePlayback()
            12 -> ChannelChangeHelper.commitChannelChange(target as ChannelChangeHelper)
            else -> {
                // Every kind outside 0 to 12 lands here; the target must be a
                // ProfileDetailsFullViewFragment whose tvNavigator is a TvMainFragment, or a cast
                // throws.
                val fragment = target as ProfileDetailsFullViewFragment
                (fragment.tvNavigator as TvMainFragment).onProfileUpdated()
                val avatarManager = ProfileAvatarManager.getInstance()
                val context = fragment.context
                context?.applicationContext
                avatarManager.reload()
            }
        }
    }
}
