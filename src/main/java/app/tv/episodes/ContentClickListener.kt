/*
 * Receives clicks on content items, with the clicked action and its data.
 */
package app.tv.episodes

import androidx.leanback.widget.Action
import com.symerex.client.connect.core.datasources.ContentData

interface ContentClickListener {
	fun onContentClicked(contentHolder: Action, model: ContentData)
}
