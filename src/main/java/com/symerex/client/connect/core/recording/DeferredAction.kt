/*
 * Runs one of two deferred side effects, picked by kind, as an RxJava Action0. Kind 0 casts its
 * three arguments to a RecordingActionsBase, a ContentData and a channel-list string, then shows a
 * long toast saying the series recording stopped. Any other kind casts them to a
 * LaunchItemsManager, a ComponentName and a Date, and stores that date as the component's
 * last-open time. The arguments must match the casts for the kind, or call() throws
 * ClassCastException.
 */
package com.symerex.client.connect.core.recording

import android.content.ComponentName
import android.content.ContentValues
import android.os.Trace
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.connect.tv.launcher.apps.LaunchItemsManager
import java.util.Date

class DeferredAction(
  val kind: Int,
  private val owner: Any?,
  private val payload: Any?,
  private val extra: Any?,
): rx.functions.Action0 {
  override fun call() {
    when (kind) {
      0 -> {
        val fragment = owner as RecordingActionsBase
        val contentData = payload as ContentData
        val channelList = extra as String
        
        val params = ImmutableMap.pairMap(
          "{SERIES_TITLE}",
          contentData.summary,
          "{CHANNEL_LIST}",
          channelList
        )
        val message = fragment.stringProvider.getStringReplaced(
          R.string.series_recording_stopped_text,
          params
        )
        
        ToastHelper.show(
          fragment.activity,
          message,
          ToastHelper.Duration.LONG
        )
      }
      else -> {
        val manager = owner as LaunchItemsManager
        val component = payload as ComponentName
        val instant = extra as Date
        
        val database = manager.getAppItemsDatabase()
        // The trace section is ended in the outer finally, so it still closes if opening the
        // database or starting the transaction throws.
        Trace.beginSection("writeLastOpen")
        try {
          val db = database.writableDatabase
          db.beginTransactionNonExclusive()
          try {
            val values = ContentValues(2)
            values.put("last_open", instant.time)
            // The flag is true when the update touched no row for the flattened component name.
            // For example, on a first launch 0 rows match, so a row is inserted with the same
            // last_open value plus the component column.
            val updated = db.update(
              "app_items",
              values,
              "component=?",
              arrayOf(component.flattenToString())
            ) < 1
            if (updated) {
              values.put("component", component.flattenToString())
              db.insert("app_items", "component", values)
            }
            db.setTransactionSuccessful()
          } finally {
            db.endTransaction()
          }
        } finally {
          Trace.endSection()
        }
      }
    }
  }
}
