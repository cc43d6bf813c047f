/*
 * Each season is a plain focusable Button made in onCreateViewHolder; the key routing is fixed
 * there once, while the label and click handler are reset on every bind.
 */
package app.tv.episodes

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.leanback.widget.Presenter
import app.movieinfo.SecondaryClickListener
import app.tiles2.SeasonSummary
import strings.StringProvider

/**
 * The seasons row of a series: one button per season. Its keys go to [itemEventListener]; Back
 * goes to [seasonCallbacks].
 */
class SeasonPresenter(val dictionary: StringProvider) : Presenter() {
    var seasonCallbacks: SeasonCallbacks? = null
    var itemEventListener: RowItemEventListener? = null
    var episodeActionListener: EpisodeActionListener? = null

    interface SeasonCallbacks {
        fun onBackPressed()
    }

    /**
     * The key listener reads seasonCallbacks and itemEventListener when a key arrives, so they can
     * be set or replaced after the holders exist.
     */
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val button = Button(parent.context)
        button.isFocusable = true
        button.setOnKeyListener { _, _, event ->
            if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                seasonCallbacks?.onBackPressed()
                // Returning false leaves Back unconsumed, so it still goes on to the usual Back
                // handling; only the release is reported, and the press goes to itemEventListener.
                false
            } else {
                // With no listener the key is not consumed.
                itemEventListener?.handleKeyDown(event) ?: false
            }
        }
        return ViewHolder(button)
    }

    /**
     * item must be a SeasonSummary, or the cast fails; each bind swaps in a click listener for the
     * new season.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        (viewHolder.view as Button).text = (item as SeasonSummary).name
        // A click chooses the season (SecondaryClickListener's season branch).
        viewHolder.view.setOnClickListener(SecondaryClickListener(4, this, item))
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {}

    /** The row's item click (the details screen's, for content only) leaves the season's own click in place. */
    override fun setOnClickListener(holder: ViewHolder, listener: View.OnClickListener?) {}
}
