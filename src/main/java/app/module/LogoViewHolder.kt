/*
 * View holder shared by the logo presenters that accepts several layouts. It looks up every view
 * once at construction and leaves any view the layout lacks as null.
 */
package app.module

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.arvigwifi.tv.platform.R
import holders.BaseViewHolder

class LogoViewHolder(baseView: View) : BaseViewHolder(baseView) {
    val root: View?
    val thumb: ImageView?
    val metadata: TextView?

    init {
        var rootView: View? = baseView.findViewById(R.id.logo_horizontal_parent)
        // Falls back to R.id.root when the layout has no logo_horizontal_parent, so one holder
        // fits either layout.
        if (rootView == null) {
            rootView = baseView.findViewById(R.id.root)
        }
        this.root = rootView
        this.thumb = baseView.findViewById(R.id.cell_thumb)
        this.metadata = baseView.findViewById(R.id.primary_metadata)
    }

    override fun getFocusTarget(): View? = thumb

    override fun getMetadataView(): TextView? = metadata

    override fun getImageView(): ImageView? = thumb
}
