package com.symerex.client.connect.core.recording

import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.ui.ToastHelper

/**
 * Action responsible for showing the success message for a live or upcoming recording.
 *
 * @param isUpcoming `true` if the recording is upcoming, `false` otherwise
 */
internal class LiveRecordingToast(
  private val owner: RecordingActionsBase,
  private val isUpcoming: Boolean
): rx.functions.Action0 {
  /**
   * Picks the upcoming or live message; getString must return non-null or the !! throws.
   */
  override fun call() {
    val resId: Int
    if (isUpcoming) {
      resId = R.string.upcoming_episode_recording_set_text
    } else {
      resId = R.string.live_episode_recording_set_text
    }
    val message = owner.stringProvider.getString(resId)!!
    
    ToastHelper.show(
      owner.activity,
      message,
      ToastHelper.Duration.LONG
    )
  }
}
