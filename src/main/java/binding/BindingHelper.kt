/*
 * Binds one content item into a holder's image, title and metadata views, skipping any view the
 * holder lacks; subclasses can override bind.
 */
package binding

import android.app.Activity
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.FrescoImage
import filters.ContentFilter
import holders.BaseViewHolder

/** Fills a module item's views from its content: thumbnail, title and first metadata line. */
open class BindingHelper<VH : BaseViewHolder> {
    open fun bind(item: ContentData, holder: VH, activity: Activity?, filter: ContentFilter?) {
        holder.getImageView()?.let { FrescoImage.Builder(it).fromContent(item, "thumbnail", true).load() }
        // A null title shows as empty text.
        holder.getTitleView()?.text = item.title
        // A null or empty metadataLines list shows empty text, so a reused holder doesn't keep the
        // previous item's line.
        holder.getMetadataView()?.text = item.metadataLines?.firstOrNull() ?: ""
    }
}
