/*
 * One class serves several callers: kind picks the behaviour, and target is cast to the type that
 * behaviour expects.
 */
package com.symerex.client.connect.mobile.recordings

import android.content.Context
import app.details.episodes.SeasonLoadAction
import app.details.episodes.SeriesPresenter
import app.personalization.RecentsRepositoryImpl
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.models.SeriesEpisodes
import com.symerex.client.connect.core.recording.RecordingCallback
import com.symerex.client.connect.core.util.clientconfig.ClientConfigManager
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.settings.recording.RecordAssetOptionPresenter
import config.ConfigFileLoader
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

/**
 * Callback whose work is selected by [kind], applied to [target]. As a recording callback:
 * 0 refreshes a SeriesRecordingsListFragment, 4 leaves the asset options of a
 * RecordAssetOptionPresenter; both only on success. As a function: 0 turns a SeriesPresenter's
 * first season load into the action that shows its seasons and episodes, 2 falls back to the bundled client config of a
 * Context when the remote one fails, 3 answers a RecentsRepositoryImpl's fetch with its stored
 * recents.
 */
class RecordingTabSelector(val target: Any, val kind: Int) : RecordingCallback, Function<Any, Any> {

    override fun onResult(action: Int, success: Boolean) {
        // A failed result does nothing, whatever the kind.
        if (!success) return
        // Any kind other than 0 pops the TV navigator of a RecordAssetOptionPresenter.
        when (kind) {
            // A target of a different type than kind expects throws ClassCastException.
            0 -> (target as SeriesRecordingsListFragment).refreshRecordings()
            else -> ((target as RecordAssetOptionPresenter).menuNavigator as TvUiNavigator).doPop(true)
        }
    }

    override fun apply(value: Any): Any {
        // In apply, kind 1 and any kind above 3 also take the recents branch.
        return when (kind) {
            0 -> SeasonLoadAction(target as SeriesPresenter, value as SeriesEpisodes)
            2 -> {
                // The failure value is logged before the fallback, so the switch to the bundled
                // file shows up in the logs.
                EventLogger.getInstance().logError(ClientConfigManager.TAG, "Remote client config failed, using the bundled one: {}", value)
                // Returned as a Single over the loaded asset rather than the bare config.
                Single.just(ConfigFileLoader.loadAsset(target as Context, "client_config.json"))
            }
            else -> (target as RecentsRepositoryImpl).getCachedRecents()
        }
    }
}
