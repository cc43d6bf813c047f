/*
 * Presenter for the episode rows of a series recordings list. createViewHolder inflates
 * series_recording_episode_row. bindItem fills the image, title and season-and-episode line from
 * the item's content, then wires the row tap and the options button. Whether the row can be tapped
 * depends on isScheduled, which stays fixed for the binder's life.
 */
package com.symerex.client.connect.mobile.recordings

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.details.modules.ModuleChangeListener
import app.details.modules.ModulePresenter
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.models.EpisodeInfoModel
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.core.util.metadata.MetadataTemplate
import filters.ContentFilter

/**
 * One episode row of a series recordings list: image, title and season/episode line. A tap on a
 * recorded episode plays it, the options button opens its recording options; both go to
 * [listener].
 */
class EpisodeRowBinder(val isScheduled: Boolean) : ModulePresenter<EpisodeInfoModel, EpisodeRowBinder.EpisodeRowHolder> {
    /**
     * Not read in bindItem; the click listeners are given this binder instead.
     */
    @JvmField
    var listener: ModuleChangeListener? = null

    class EpisodeRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.recording_item_image)
        val title: TextView = view.findViewById(R.id.recording_item_primary_textview)
        val subtitle: TextView = view.findViewById(R.id.recording_item_secondary_textview)
        val optionsButton: ImageButton = view.findViewById(R.id.recording_item_info_btn)
    }

    override fun createViewHolder(parent: ViewGroup): EpisodeRowHolder =
        EpisodeRowHolder(LayoutInflater.from(parent.context).inflate(R.layout.series_recording_episode_row, parent, false))

    override fun bindItem(item: EpisodeInfoModel, holder: EpisodeRowHolder, activity: Activity?, callback: ContentFilter?) {
        // An item without content binds nothing.
        val content = item.content ?: return
        FrescoImage.Builder(holder.image).apply {
            applyContentData(content)
            sizeForType(2)
        }.load()
        holder.title.text = content.title
        // MetadataTemplate fills the {season_and_episode} placeholder from the content.
        holder.subtitle.text = MetadataTemplate.formatMetadata(content, "{season_and_episode}")
        if (isScheduled) {
            // Cleared explicitly so a recycled row does not keep the play listener of a recorded
            // episode.
            holder.itemView.setOnClickListener(null)
        } else {
            holder.itemView.setOnClickListener(app.detail.ActionClickListener(3, this, content))
        }
        // The options button is wired in both cases, so scheduled episodes still reach their
        // options.
        holder.optionsButton.setOnClickListener(app.movieinfo.ActionClickListener(4, this, content))
    }

    override fun onViewRecycled(holder: EpisodeRowHolder) {}

    override fun onViewAttached(holder: EpisodeRowHolder) {}

    override fun shouldRestoreState(): Boolean = false

    /**
     * Returns -1; the layout is inflated directly in createViewHolder.
     */
    override fun getLayoutResource(): Int = -1
}
