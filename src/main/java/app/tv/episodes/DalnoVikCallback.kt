/*
 * Recording callback for a series card. When a recording action reports success, it re-binds the
 * card content and details through the presenter, then reports a click with action id 3 to the
 * item action handler. On failure nothing happens.
 */
package app.tv.episodes

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.models.DalnoVikItem
import com.symerex.client.connect.core.recording.RecordingCallback

class DalnoVikCallback(
    val presenter: SeriesInlineInfoPresenter,
    val viewHolder: SeriesInlineInfoPresenter.SeriesInfoViewHolder,
    val model: DalnoVikItem,
    val contentData: ContentData,
) : RecordingCallback {
    override fun onResult(type: Int, success: Boolean) {
        if (success) {
            presenter.bindCardContent(viewHolder, model)
            presenter.bindDetails(viewHolder, model)
            presenter.itemActionHandler!!.onContentClicked(androidx.leanback.widget.Action(3L), contentData)
        }
    }
}
