/*
 * Runs one of several unrelated deferred actions against an untyped target, chosen by the integer
 * kind given at construction. call() casts target to the type that kind expects and then mutates
 * it or triggers work on it. That work includes clearing a loading flag, re-arming a startup
 * sequence, recomputing DMA and in-market state, merging and sorting episodes, showing recording
 * confirmations, reloading playback content and restoring settings views. Each target must match
 * its kind, or the cast throws. Any kind outside 0 to 15 falls through to the recording-settings
 * branch.
 */
package com.symerex.client.connect.core.datasources

import functions.Action
import android.view.View
import functional.Callback0
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.lifecycle.AppStartupSequence
import com.symerex.client.connect.core.location.IpLocationManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.media.streammanager.StreamSessionManager
import com.symerex.client.connect.core.models.MergedSeasonModel
import com.symerex.client.connect.core.models.SeriesModel
import com.symerex.client.connect.core.recording.seriesoptions.DalnoVikOptionsPresenter
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.mobile.ui.DalnoVikOptionsFlowFragment
import com.symerex.client.connect.tv.MediaResumer
import com.symerex.client.connect.tv.StartOverController
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.symerex.client.connect.tv.playback.BackgroundPlaybackFragment
import com.symerex.client.connect.tv.playback.PlaybackControlsFragment
import com.symerex.client.connect.tv.playback.PlaybackHelper
import com.symerex.client.connect.tv.settings.profiles.ProfileDetailsFullViewFragment
import com.symerex.client.connect.tv.settings.recording.RecordingSettingsFragment as RecordingSettingsConstants
import com.symerex.client.util.StringUtils
import sorting2.DefaultComparator
import sorting2.SortByIndexComparator
import app.di.DependencyComponent
import app.player.BasePlayer
import rx.internal.operators.CachedObservable
import rx.subjects.PublishSubject
import mediasession.PlaybackSession
import app.callbacks.DispatchRunnable
import java.util.Collections

/**
 * Only kind 9 casts target to a nullable type. For every other kind a null target makes the cast
 * throw.
 */
class DeferredActionTask(val target: Any?, val kind: Int) : Action {

    override fun call() {
        when (this.kind) {
            0 -> (target as ContentDataSource<*>).loading = false
            1 -> {
                // The old subject is completed before it is replaced, so existing subscribers see
                // completion. The new observable is built from the new subject, so it starts out
                // not yet completed.
                val appStartupSequence = target as AppStartupSequence
                appStartupSequence.running = false
                appStartupSequence.state = AppStartupSequence.SequenceState.INITIALIZED
                appStartupSequence.subject.onCompleted()

                val subject = PublishSubject.create<Boolean>().also { appStartupSequence.subject = it }
                // CachedObservable keeps what the new subject emits, so subscribers that arrive
                // late still receive the completion through the Completable.
                appStartupSequence.observable = rx.Completable.fromObservable(CachedObservable.from(subject, 16))
            }
            2 -> {
                val locationManager = target as IpLocationManager
                val manager = (AppManager.dependencies as DependencyComponent).epgDmaManager
                val preferences = PreferencesManager.getInstance().preferences
                // A missing key defaults to empty, which is treated the same as no previously
                // stored DMA.
                var dma = preferences.getString("LAST_KNOWN_USER_DMA", "")
                val geoLocationProvider = locationManager.dmaProvider!!

                // A switch is only evaluated when a stored DMA exists and differs from the
                // provider's current DMA. On a first run with nothing stored, this block is
                // skipped entirely.
                if (dma.isNullOrEmpty().not() && dma != geoLocationProvider.dmaName) {
                    manager.switching = true
                    val region = manager.profileManager.activeProfileRegion

                    dma = manager.preferencesManager.preferences.getString("LAST_KNOWN_USER_DMA", "")
                    // Both the stored DMA and the profile region must be non-empty, otherwise the
                    // switch state falls back to NONE.
                    if (dma.isNullOrEmpty().not() && region.isNullOrEmpty().not()) {
                        if (dma == region) {
                            manager.refresh()
                        }

                        if (dma != region) {
                            manager.refresh()
                        }

                        // For example, a stored DMA "A" with region "B" gives OOM_TO_IM, while a
                        // stored "A" with region "A" gives NONE.
                        manager.dmaSwitch = if (dma != region) {
                            manager.refresh()
                            EpgDmaManager.EpgDmaSwitch.OOM_TO_IM
                        } else {
                            EpgDmaManager.EpgDmaSwitch.NONE
                        }

                        EventLogger.getInstance().logInfo(
                            "EpgDmaManager", "Current DMA SwitchState is " + manager.dmaSwitch
                        )
                    } else {
                        manager.dmaSwitch = EpgDmaManager.EpgDmaSwitch.NONE
                    }
                }

                // The current DMA is stored only after the comparison above, so the next run
                // compares against it. A null DMA leaves the previously stored value in place.
                val userDma = geoLocationProvider.dmaName
                if (userDma != null) {
                    val editor = manager.preferencesManager.editor
                    editor.putString("LAST_KNOWN_USER_DMA", userDma)
                    editor.apply()
                }

                if (EpgDmaManager.EpgDmaMode.Default == manager.mode) {
                    manager.refresh()
                }

                // LocalLineUp and HomeLineUp both refresh and then return the mode to Default, so
                // the check above does not fire for them on this run.
                if (EpgDmaManager.EpgDmaMode.LocalLineUp == manager.mode || EpgDmaManager.EpgDmaMode.HomeLineUp == manager.mode) {
                    manager.refresh()
                    manager.mode = EpgDmaManager.EpgDmaMode.Default
                }

                // dmaStale gates publishing: the first run emits the DMA on dmaUpdates, if that
                // exists, and sets the flag. Later runs skip this while the flag stays true.
                if (!locationManager.dmaStale) {
                    locationManager.dmaStale = true
                    locationManager.dmaUpdates?.onNext(geoLocationProvider.dmaName)
                }

                val userDma2 = geoLocationProvider.dmaName
                val profileManager = locationManager.profileManager!!
                val profileDma = profileManager.activeProfileRegion

                // This is a case-sensitive substring test. A user DMA "X Y" with profile region
                // "X" gives true. An empty user DMA gives false only when
                // disable_home_dma_fallback is set; every other empty case gives true.
                // clientConfig is only read when the user DMA is empty.
                var inMarket = when {
                    StringUtils.isNotEmpty(userDma2) && StringUtils.isNotEmpty(profileDma) -> {
                        userDma2
                            .orEmpty()
                            .contains(
                                profileDma.orEmpty(),
                                ignoreCase = false
                            )
                    }
                    StringUtils.isEmpty(userDma2) && locationManager.clientConfig!!.getBoolean(
                        "disable_home_dma_fallback"
                    ) -> {
                        EventLogger.getInstance().logDebug(
                            "IpLocationManager",
                            "Got empty User DMA for TV device. Fail close to Out-of-market!"
                        )
                        false
                    }
                    else -> {
                        EventLogger.getInstance().logDebug(
                            "IpLocationManager",
                            "Got empty User DMA or Profile region. Fail open to In-market!"
                        )
                        true
                    }
                }
                profileManager.publishInHomeStateChange(inMarket)

                // The cache is updated last, after the in-home state has already been published.
                val userDma3 = geoLocationProvider.dmaName
                locationManager.dmaCache?.setValue(userDma3)
            }
            3 -> (target as BasePlayer).reportPlaybackStopped()
            4 -> (target as StreamSessionManager).sendSavedRequests()
            5 -> {
                // This branch only logs; the session id fills the "{}" placeholder.
                EventLogger.getInstance().logVerbose(
                    "MediaSession",
                    "fetching full session model for ref id {}", (target as PlaybackSession.SessionParams)
                        .id
                )
            }
            6 -> {
                // Clearing first means repeated calls rebuild the list rather than append to it.
                // Recording episodes come first, then each season entry not already present by
                // equals. Duplicates inside the recording list itself are kept.
                val mergedSeasonModel = target as MergedSeasonModel
                val episodes = mergedSeasonModel.episodes
                episodes.clear()
                episodes.addAll(mergedSeasonModel.recordingModel.episodes)

                for (episode in mergedSeasonModel.seasonModel.seasons) {
                    if (!episodes.contains(episode)) episodes.add(episode)
                }

                // After the merge, the combined list is ordered by SortByIndexComparator(0).
                Collections.sort(episodes, SortByIndexComparator(0))
            }
            7 -> {
                val seriesModel = target as SeriesModel
                // The cast requires episodes to be a mutable list. Sorting happens before loaded
                // is set, so readers checking loaded see the sorted order.
                Collections.sort(seriesModel.episodes as MutableList<ContentData>, DefaultComparator())
                seriesModel.loaded = true
                EventLogger.getInstance().logDebug("j", seriesModel.toString())
            }
            8 -> {
                val presenter = target as DalnoVikOptionsPresenter
                // Progress is hidden before either message path runs.
                presenter.actionPresenter.hideProgress()

                val options = presenter.model.options
                val original = options.existingOptions

                // The extension message needs existing options plus a new recording option that
                // differs from the old one and is non-zero. Otherwise the plain confirmation below
                // is shown.
                if (original != null) {
                    val pending = options.newOptions
                    if (pending.recordingOption != original.recordingOption &&
                        pending.recordingOption != 0
                    ) {
                        val actionPrsenter = presenter.actionPresenter
                        val model = presenter.model
                        val modelOptions = model.options
                        val modelPending = modelOptions.newOptions

                        // The message text depends on whether repeat recording is allowed in the
                        // new options.
                        val postrollMessageId = if (modelPending.allowRepeatRecording) {
                            R.string.extend_series_postroll_message
                        } else {
                            R.string.extend_new_only_series_postroll_message
                        }

                        val channelList = modelOptions.getSelectedChannelNamesCsv()
                        val message = actionPrsenter.stringProvider.resolve(
                            postrollMessageId,
                            ImmutableMap.tripleMap(
                                "{SERIES_TITLE}",
                                model.seriesName,
                                "{CHANNEL_LIST}",
                                channelList,
                                "{EXTENSION_VALUE}", (modelPending.recordingOption / 60).toString()
                            )
                        )!!
                        actionPrsenter.showMessage(message)
                        presenter.finishWithResult(5, true)
                        // Returning here ensures only the extension message is shown and
                        // finishWithResult runs once.
                        return
                    }
                }

                val actionPrsenter = presenter.actionPresenter
                val model = presenter.model
                val modelOptions = model.options

                // The confirmation message here fills "{CHANNEL_NAME}" with the same
                // comma-separated list that the extension path puts under "{CHANNEL_LIST}".
                val confirmationMessageId: Int =
                    if (modelOptions.newOptions.allowRepeatRecording) {
                        R.string.series_recording_confirmation
                    } else {
                        R.string.series_recording_new_only_confirmation
                    }

                val channelList = modelOptions.getSelectedChannelNamesCsv()
                val message = actionPrsenter.stringProvider.resolve(
                    confirmationMessageId,
                    ImmutableMap.pairMap(
                        "{SERIES_TITLE}",
                        model.seriesName,
                        "{CHANNEL_NAME}", channelList
                    )
                )!!
                actionPrsenter.showMessage(message)
                presenter.finishWithResult(5, true)
            }
            // A null target or callback is skipped without error.
            9 -> (target as Callback0<*>?)?.invoke()
            10 -> {
                val dalnoVikOptionsFlowFragment = target as DalnoVikOptionsFlowFragment
                // Options are copied from the model before the listener is told, so
                // onOptionsLoaded can read optionsModel.
                dalnoVikOptionsFlowFragment.optionsModel =
                    (dalnoVikOptionsFlowFragment.dalnoVikModel).options
                dalnoVikOptionsFlowFragment.actionListener.onOptionsLoaded()
            }
            // contentHost must be a TvMainFragment, or the cast throws.
            11 -> {
                ((target as MediaResumer).contentHost as TvMainFragment).restoreWindowFlags()
            }
            12 -> {
                val startOverController = target as StartOverController
                // A null playback state compares unequal to STATE_PLAYING, so active becomes
                // false.
                startOverController.active = startOverController.playbackController.mediaController.playbackState?.state == android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING
            }
            13 -> {
                val fragment = target as BackgroundPlaybackFragment
                val menuHost = fragment.menuHost
                val contentHost = fragment.contentHost
                // Both hosts must be non-null. Kinds 13 and 14 do the same reload for different
                // fragment types.
                PlaybackHelper(contentHost!!, menuHost!!).loadContent(false)
            }
            14 -> {
                val playbackControlsFragment: BaseMenuFragment = target as PlaybackControlsFragment
                val menuHost = playbackControlsFragment.menuHost
                val contentHost = playbackControlsFragment.contentHost
                PlaybackHelper(contentHost!!, menuHost!!)
                    .loadContent(false)
            }
            15 -> {
                (target as ProfileDetailsFullViewFragment).saveProfile()
            }
            else -> {
                // This branch handles every kind not listed above.
                val recordingSettingsConstant = target as RecordingSettingsConstants
                recordingSettingsConstant.views?.root?.visibility = View.VISIBLE
                recordingSettingsConstant.presenter.reset()

                // With existing options, mobile posts a DispatchRunnable after 1000 ms and other
                // platforms do nothing extra. Without them, the focus view is asked for focus. In
                // both cases the host must be a TvMainFragment so hideLoading can run afterwards.
                if (recordingSettingsConstant.model
                    .options.existingOptions != null
                ) {
                    if (AppManager.isMobile) {
                        recordingSettingsConstant.handler.postDelayed(
                            DispatchRunnable(
                                recordingSettingsConstant,
                                29
                            ),
                            1_000
                        )
                    }
                } else {
                    (recordingSettingsConstant.views?.focusView)?.requestFocus()
                }
                (recordingSettingsConstant.host as TvMainFragment).hideLoading()
            }
        }
    }
}
