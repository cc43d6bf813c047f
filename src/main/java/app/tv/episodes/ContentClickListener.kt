package app.tv.episodes

import androidx.leanback.widget.a_2
import com.symerex.client.connect.core.datasources.ContentData

interface ContentClickListener {
	/**
	 * The holder type comes from the leanback widget package and is passed as given.
	 */
	fun onContentClicked(contentHolder: a_2, model: ContentData)
}
