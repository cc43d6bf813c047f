package app.error2

import com.symerex.client.rest.MobiErrorException
import retrofit2.HttpException
import java.util.Locale

/**
 * The error can be unique and categorized by its components:
 *  base name
 *  index
 *  http status code
 *  retry count
 *  hex id
 *  error code
 */
internal class ErrorLabel(@JvmField val baseName: String) {
  /**
   * -1 (or empty errorCode) marks a part as unset, so it is left out of the label.
   */
  @JvmField var index = -1
  @JvmField var httpErrorCode = -1
  @JvmField var hexId: Long = -1
  @JvmField var errorCode = ""
  @JvmField var retryCount = -1

  /** The index, under the name the diagnostic-code callers give it. */
  var code: Int
    get() = index
    set(value) { index = value }

  /**
   * Builds "(base-idx-http-[retry]-0xhex-[CODE])" from the set parts only, e.g. "E", 7, 404, 2,
   * 255, "ab" gives "(E-007-404-[2]-0xff-[AB])".
   */
  fun label(): String {
    var label = baseName
    if (index != -1) {
      label += String.format("-%03d", index)
    }
    if (httpErrorCode != -1) {
      label += "-$httpErrorCode"
    }
    if (retryCount != -1) {
      label += "-[$retryCount]"
    }
    if (hexId != -1L) {
      label += String.format("-0x%x", hexId)
    }
    if (errorCode.isNotEmpty()) {
      // Locale.ROOT keeps the uppercasing the same whatever the device locale.
      label += "-[" + errorCode.uppercase(Locale.ROOT) + "]"
    }
    // With an empty baseName and no parts set, the result is "" rather than "()".
    return if (label.isNotEmpty()) "($label)" else label
  }

  /**
   * Any other Throwable leaves every field unchanged.
   */
  fun applyError(error: Throwable): ErrorLabel {
    when (error) {
      is HttpException -> {
        httpErrorCode = error.code()
      }
      is MobiErrorException -> {
        httpErrorCode = error.httpErrorCode
        errorCode = error.errorCode
      }
      else -> {
      }
    }
    return this
  }
}
