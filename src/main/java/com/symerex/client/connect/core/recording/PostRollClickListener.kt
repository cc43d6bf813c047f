/*
 * Click handler for one post-roll duration button, bound to its position in
 * PostRollView.durations.
 */
package com.symerex.client.connect.core.recording

import android.view.View

internal class PostRollClickListener(
  val postRollView: PostRollView,
  val index: Int
): View.OnClickListener {
  override fun onClick(view: View) {
    val postRollDurationOption = postRollView.durations[index]
    
    val model = postRollView.postRollModel
    val previousPostRoll = model.selectedPostRoll
    val listener = postRollView.listener
    // The model is updated and the listener notified only when the choice differs, but the dialog
    // closes on every click.
    if (postRollDurationOption != previousPostRoll) {
      model.selectedPostRoll = postRollDurationOption
      listener.onSettingsChanged()
    }
    listener.close()
  }
}
