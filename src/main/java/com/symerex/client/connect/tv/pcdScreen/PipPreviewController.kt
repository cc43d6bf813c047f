package com.symerex.client.connect.tv.pcdScreen

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.Presenter
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.tv.presenters.DraweeCardView
import app.tv.ui.InlinePresenter
import app.tv.ui.PlaybackRow
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.tv.playback.PlaybackController

class PipPreviewController(activity: FragmentActivity) {
    private val activity: Activity
    private val handler = Handler(Looper.getMainLooper())
    lateinit var pipListRowPresenter: PlaybackRow
    var viewHolder: Presenter.ViewHolder? = null
    private var currentProgram: EpgChannel? = null
    private val refreshTask = Runnable { refresh() }

    /** Restarts the preview of the current program in the selected card. */
    fun refresh() {
        val program = currentProgram ?: return
        val cardView = viewHolder?.view as? DraweeCardView ?: return
        pipListRowPresenter.playbackController?.start(activity, cardView, program)
    }

    fun cancel() {
        handler.removeCallbacks(refreshTask)
        // The player is detached only when both a view holder and a controller exist, and the view
        // must be a DraweeCardView or the cast throws.
        if (viewHolder != null) {
            pipListRowPresenter.playbackController?.let {
                val playbackCardView = viewHolder!!.view as DraweeCardView
                it.detach(playbackCardView)
                // The controller is cleared so a later release does not detach it a second time.
                pipListRowPresenter.playbackController = null
            }
        }
        currentProgram = null
    }

    /**
     * Previews [content]'s channel in the selected card of a PIP row once the selection has
     * rested for a moment; the previous preview stops first.
     */
    fun selectItem(content: ContentData, rowViewHolder: InlinePresenter.InlineViewHolder, itemViewHolder: Presenter.ViewHolder) {
        cancel()
        val channel = content.epgChannel ?: return
        pipListRowPresenter = rowViewHolder.listRowPresenter as? PlaybackRow ?: return
        if (pipListRowPresenter.playbackController == null) {
            pipListRowPresenter.playbackController = PlaybackController()
        }
        viewHolder = itemViewHolder
        currentProgram = channel
        handler.postDelayed(refreshTask, PREVIEW_DELAY_MS)
    }

    /**
     * The default constructor for the PIP preview controller object.
     *
     * @param activity the activity that hosts the player.
     */
    init {
        this.activity = activity
    }

    companion object {
        /** How long a card stays selected before its preview starts. */
        private const val PREVIEW_DELAY_MS = 1000L
    }
}
