/*
 * Holds one row of content tiles with its name, section and template ids, and mutable display
 * state: visible, heading, loading, showMore, hidden and fullBleed. displayName and
 * displaySectionId start as copies of the constructor values and can then be changed on their own.
 */
package app.tiles2

import android.content.Intent
import com.symerex.client.connect.core.datasources.ContentData

open class TileList(@JvmField val name: String,
                    @JvmField val sectionId: String,
                    @JvmField val description: String?,
                    @JvmField val tiles: List<ContentData>?,
                    @JvmField val templateId: String) {
    var visible = false
    var heading: String? = null
    var loading = false
    var showMore = false
    var hidden: Boolean = false
    /** Set on a network page's full_bleed sections. */
    @JvmField var fullBleed = false
    @JvmField var displayName = name
    @JvmField var displaySectionId: String = sectionId
    var launchIntent: Intent? = null

    /**
     * False both when tiles is null and when it is an empty list.
     */
    val hasTiles: Boolean
        get() = !tiles.isNullOrEmpty()

    // Java reads these both as fields and through getters.
    fun getName(): String = name
    fun getSectionId(): String = sectionId
    fun getTiles(): List<ContentData>? = tiles
    fun getTemplateId(): String = templateId
    fun getDisplaySectionId(): String = displaySectionId

    final override fun toString(): String {
        return "title = " + name + " id = " + sectionId
    }
}
