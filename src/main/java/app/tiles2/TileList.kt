package app.tiles2

import android.content.Intent
import com.symerex.client.connect.core.datasources.ContentData

open class TileList(val name: String,
                    val sectionId: String,
                    val description: String?,
                    val tiles: List<ContentData>?,
                    val templateId: String) {
    var visible = false
    var heading: String? = null
    var loading = false
    var showMore = false
    var hidden: Boolean = false
    /** Set on a network page's full_bleed sections. */
    @JvmField var fullBleed = false
    /**
     * Starts as name but can be changed separately, so name stays the fixed identity.
     */
    var displayName = name
    var displaySectionId: String = sectionId
    var launchIntent: Intent? = null

    /**
     * False when tiles is null as well as when it is an empty list.
     */
    val hasTiles: Boolean
        get() = !tiles.isNullOrEmpty()

    final override fun toString(): String {
        return "title = " + name + " id = " + sectionId
    }
}
