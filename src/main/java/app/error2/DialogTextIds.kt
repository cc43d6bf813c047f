/*
 * Describes a dialog through string resource ids for its title, two buttons and message, plus a
 * code string.
 */
package app.error2

import androidx.annotation.StringRes

internal interface DialogTextIds {
  @get:StringRes
  val title: Int

  @get:StringRes
  val positiveButton: Int

  @get:StringRes
  val negativeButton: Int

  @get:StringRes
  val message: Int

  val code: String
}
