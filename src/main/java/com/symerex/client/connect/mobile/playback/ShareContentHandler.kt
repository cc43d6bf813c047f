/*
 * Playback error handler that supplies the activity's application context and, when asked for play
 * options on shared content, shows a PlaybackOptionsDialog for it through the overlay dialog
 * manager, passing forceShow along.
 */
package com.symerex.client.connect.mobile.playback

import android.app.Activity
import android.content.Context
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.models.ContentDetailModel
import com.symerex.client.connect.mobile.util.OverlayDialogManager
import com.symerex.client.connect.mobile.util.PlaybackOptionsDialog
import app.player.PlaybackErrorHandler

class ShareContentHandler : PlaybackErrorHandler {
  private val activity: Activity?
  private val forceShow: Boolean

  constructor(activity: Activity?, forceShow: Boolean) {

    this.activity = activity
    this.forceShow = forceShow
  }

  /**
   * Null when no activity was given.
   */
  override fun getContext(): Context? = activity?.applicationContext

  override fun showPlayOptions(sharedContent: ContentData) {
    OverlayDialogManager.instance.show(
        PlaybackOptionsDialog(activity, ContentDetailModel(sharedContent),
            forceShow))
  }
}
