/*
 * A contract that pairs a details presenter with its view; content may be null, and bind accepts
 * null.
 */
package presenters

import com.symerex.client.connect.core.datasources.ContentData

/** A details screen's presenter: it binds its [content] into its [view] once the content is there. */
interface DetailsPresenter {
    val view: View

    val content: ContentData?

    interface View {
        fun bind(content: ContentData?)
    }
}
