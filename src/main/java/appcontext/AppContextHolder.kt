/*
 * Holds one process-wide, settable context; until something assigns it, readers get null.
 */
package appcontext

import android.content.Context

/** The application context, kept from the start of the app for code that has no other way to it. */
object AppContextHolder {
    @JvmStatic var context: Context? = null
}
