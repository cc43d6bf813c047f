/*
 * Holds the user's chosen post-roll duration and the default duration.
 */
package com.symerex.client.connect.core.recording

data class PostRollSettingsModel(
  var selectedPostRoll: Int,
  val defaultPostRoll: Int
)
