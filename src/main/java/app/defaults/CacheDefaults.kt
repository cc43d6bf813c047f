/*
 * Holds a default integer value and a private, insertion-ordered map from integers to integers.
 */
package app.defaults

import android.annotation.SuppressLint
import java.util.LinkedHashMap

object CacheDefaults {
  val DEFAULT_VALUE: Int = 0

  @SuppressLint("UseSparseArrays")
  private val cache: MutableMap<Int, Int> = LinkedHashMap()
}
