/*
 * Handles the result of a recording action on an inline movie card. On success it refreshes and
 * rebinds the movie, shows the inline player again while a playback subscription is still active,
 * and reports action 3 to the item handler. In every case, focus then moves to the first visible
 * button among recording, play and more-info.
 */
package app.tv.episodes

import android.view.View
import androidx.leanback.widget.Action
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.models.MovieInfoModel
import com.symerex.client.connect.core.recording.RecordingCallback

class MovieRecordingCallback(
    private val presenter: MovieInlineInfoPresenter, private val viewHolder: MovieInlineInfoPresenter.MovieInfoViewHolder,
    private val model: MovieInfoModel, private val contentData: ContentData
) : RecordingCallback {

    override fun onResult(loggingType: Int, proceed: Boolean) {
        if (proceed) {
            presenter.updateMovieInfo(model, viewHolder)
            presenter.bindMovie(model, viewHolder)
            val subCallback = viewHolder.playerController.playbackSubscription
            // An active subscription means playback is still running, so the still images are
            // hidden in favour of the player.
            if (subCallback != null && !subCallback.isUnsubscribed) {
                viewHolder.landscapeImage.visibility = View.GONE
                viewHolder.posterImage.visibility = View.GONE
                viewHolder.inlinePlayer.visibility = View.VISIBLE
            }
            val action = Action(3)
            // The presenter's itemActionHandler must be set; the !! throws if it is null.
            presenter.itemActionHandler!!.onContentClicked(action, contentData)
        }
        if (viewHolder.recordingButton.visibility == View.VISIBLE) {
            viewHolder.playButton.clearAnimation()
            viewHolder.recordingButton.requestFocus()
        } else if (viewHolder.playButton.visibility == View.VISIBLE) {
            viewHolder.playButton.requestFocus()
        } else if (viewHolder.moreInfoButton.visibility == View.VISIBLE) {
            viewHolder.moreInfoButton.requestFocus()
        }
    }
}
