/*
 * Action0 that shows a long "recording set" toast using text from the owner's string provider.
 */
package com.symerex.client.connect.core.recording

import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.ui.ToastHelper

/**
 * Action responsible for showing the "recording set" toast
 */
internal class RecordingToast(
  private val owner: RecordingActionsBase,
  private val isDalnoVik: Boolean
): rx.functions.Action0 {
  override fun call() {
    val resId: Int
    // DalnoVik recordings use recording_set_text, and all others use rec_toast_start_message.
    if (isDalnoVik) {
      resId = R.string.recording_set_text
    } else {
      resId = R.string.rec_toast_start_message
    }
    val message = owner.stringProvider.getString(resId)!!
    
    ToastHelper.show(
      owner.activity,
      message,
      ToastHelper.Duration.LONG
    )
  }
}
