/*
 * Rx no-argument action that acts on the task according to kind. Kind 0 asks DmaTask's location
 * manager for a DMA refresh. Any other kind sets up CaptionOptions from the system captioning
 * service for an InitMediaSessionTask. If the task's class does not match the kind, the cast
 * throws ClassCastException.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import android.view.accessibility.CaptioningManager
import app.playback.CaptionOptions
import app.playback.CaptionsChangeListener
import app.playback2.CaptionStyleSettings
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import rx.functions.Action0

/**
 * Represents a forwarded action from a task.
 */
class TaskCallAction(private val task: SequencerTask, private val kind: Int) :
    Action0 {
    override fun call() {
        when (kind) {
            0 -> (task as DmaTask).locationManager.requestDmaRefresh()
            else -> {
                (task as InitMediaSessionTask).let {
                    // Throws if the task's context is null.
                    val captioningManager = it.context!!.getSystemService(
                        Context.CAPTIONING_SERVICE
                    ) as CaptioningManager
                    // Stored globally first, because the lines below read the manager back through
                    // CaptionOptions.captioningManager.
                    CaptionOptions.captioningManager = captioningManager

                    // register the CC listener and set the initial captionsEnabled state
                    CaptionOptions.captioningManager.addCaptioningChangeListener(
                        CaptionsChangeListener()
                    )
                    // The initial enabled state is copied from the system setting and then
                    // published to captionEnabledChanges.
                    CaptionOptions.captionsEnabled = CaptionOptions.captioningManager.isEnabled

                    EventLogger.getInstance().logDebug(
                        CaptionOptions.TAG,
                        " CC OS Options Enabled?${CaptionOptions.captioningManager.isEnabled}"
                                + " CC State:${CaptionOptions.captionsEnabled}"
                    )
                    // publish the initial enabled state
                    CaptionOptions.captionEnabledChanges.onNext(CaptionOptions.captionsEnabled)

                    // The user's caption style and font scale are read once here and stored in
                    // ccOptions.
                    val captionOptionStyle = captioningManager.userStyle
                    val fontScale = captioningManager.fontScale
                    CaptionOptions.ccOptions =
                        CaptionStyleSettings(captionOptionStyle, fontScale)
                }
            }
        }
    }
}
