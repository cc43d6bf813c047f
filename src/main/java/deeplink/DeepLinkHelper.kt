/*
 * Builds a playback URI from the content's id and reference type. The scheme comes from a string
 * resource and the authority from the app's package name.
 */
package deeplink

import android.net.Uri
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData

/**
 * Builds the app's own deep links for content shown outside the app (the launcher's Watch Next
 * row): `<scheme>://<package>/tvhome/play/<ref type>/<id>`, which the TV deep-link host plays.
 */
object DeepLinkHelper {

    /** The link that plays [data]; throws when the content has no id or reference type. */
    @JvmStatic
    fun getTVPlaybackLink(data: ContentData): String {
        val id = data.id
        val refType = data.refTypeName
        // require throws IllegalArgumentException for a null or empty id or reference type, so no
        // link is built with a missing segment.
        require(!id.isNullOrEmpty() && !refType.isNullOrEmpty()) { "content without id or reference type: $data" }
        val context = AppManager.getAppContext()
        // appendPath encodes each segment, so an id containing a slash stays a single path
        // segment.
        return Uri.Builder()
            .scheme(context.getString(R.string.scheme))
            .authority(context.packageName)
            .appendPath("tvhome")
            .appendPath("play")
            .appendPath(refType)
            .appendPath(id)
            .build()
            .toString()
    }
}
