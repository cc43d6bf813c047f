/*
 * Every view getter returns null unless a subclass overrides it, so binders must allow for missing
 * views.
 */
package holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A module item's view holder: the views a binder fills, where a module's item has them. */
abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /** The item's position, kept once known (-1 until then). */
    var cachedPosition: Int = -1

    open fun getFocusTarget(): View? = null
    open fun getImageView(): ImageView? = null
    open fun getTitleView(): TextView? = null
    open fun getMetadataView(): TextView? = null

    /**
     * Asks RecyclerView each time and ignores cachedPosition; it gives -1 (NO_POSITION) when no
     * position is known.
     */
    fun resolvePosition(): Int = adapterPosition
}
