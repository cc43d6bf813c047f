package playbacksession

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.ContentUtils

/** Rules on what a piece of content may do in the player. */
object ContentRules {

    /** True when the content's channel carries blackout restrictions; no content or channel gives false. */
    @JvmStatic
    fun isBlackedOut(content: ContentData?): Boolean = content != null && ContentUtils.isBlackedOut(content.epgChannel)
}
