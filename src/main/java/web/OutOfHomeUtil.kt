/*
 * Hands a URL to whichever app handles an ACTION_VIEW intent, and only for external pages; a null
 * activity or an internal page opens nothing.
 */
package web

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.symerex.client.connect.core.log.EventLogger

/** Opens a web page (e.g. the login screen's "learn more" link). */
object OutOfHomeUtil {
    /** Opens [url] in the browser when [external]; [title] names the page in the log. */
    @JvmStatic fun open(activity: Activity?, url: String, title: String, external: Boolean) {
        if (activity == null || !external) return
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // When no app handles the link, the failure is logged, not thrown to the caller.
            EventLogger.getInstance().logError("OutOfHomeUtil", "No browser for {} ({})", title, url)
        }
    }
}
