/*
 * Shows a toast saying that a series recording's post-roll was extended, with the series title and
 * its channels filled into a string resource.
 */
package com.symerex.client.connect.core.recording

import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.util.StringUtils

/**
 * Action responsible for showing the extend post-roll toast
 *
 * @param postRollSeconds number of seconds to extend the post-roll
 */
internal class ExtendPostRollToast(
  private val postRollSeconds: Int,
  private val contentData: ContentData,
  private val owner: RecordingActionsBase
): rx.functions.Action0 {
  override fun call() {
    val data = contentData
    val record = owner
    // Integer division turns seconds into whole minutes: 90 gives 1, and anything under 60 gives
    // 0, which picks the message that has no extension value.
    val num = postRollSeconds / 60
    val seriesId = data.seriesId
    // The channels are looked up by series id and joined into one string for the {CHANNEL_LIST}
    // placeholder.
    val list = RecordingUtils.getSeriesChannels(seriesId)
    
    val strings = record.stringProvider
    
    val result: String?
    if (num == 0) {
      val params = ImmutableMap.pairMap(
        "{SERIES_TITLE}",
        data.summary,
        "{CHANNEL_LIST}",
        StringUtils.join(list)
      )
      result = strings.getStringReplaced(
        R.string.extend_series_postroll_message_zero,
        params
      )
    } else {
      val params = ImmutableMap.tripleMap(
        "{SERIES_TITLE}",
        data.summary,
        "{CHANNEL_LIST}",
        StringUtils.join(list),
        "{EXTENSION_VALUE}",
        num.toString()
      )
      result = strings.getStringReplaced(
        R.string.extend_series_postroll_message,
        params
      )
    }
    
    ToastHelper.show(
      record.activity,
      result!!
    )
  }
}
