/*
 * Full-screen dialog listing audio tracks and caption options in two RecyclerViews that share one
 * row layout and view holder. Each adapter marks a row selected when it matches the current
 * choice, and hands the row a click listener plus a runnable that unmarks every attached row
 * before the clicked row marks itself. The audio list also registers with the track model so that
 * later track changes rebind its rows.
 */
package com.symerex.client.connect.mobile.playback

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.AudioTrackController
import app.playback.CaptionOptions
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.media.audio.AudioTrackPresenter
import com.symerex.client.connect.core.ui.FullScreenDialog
import com.symerex.client.connect.core.util.ImmutableMap
import app.di.DependencyComponent
import strings.StringProvider

class AudioOptionsActivity(
        context: Context,
        val audioTrackModel: AudioTrackController,
        private val audioTrackPresenter: AudioTrackPresenter,
        private val controller: MobilePlaybackCoordinator
) : FullScreenDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.audio_options)
        val audioTrackList = findViewById<RecyclerView>(R.id.audio_track_list)

        val ccList = findViewById<RecyclerView>(R.id.cc_list)
        val closeBtn = findViewById<ImageButton>(R.id.close_audio_options)
        closeBtn.setOnClickListener{ dismiss() }

        // Clears the visible selection before the clicked row marks itself as selected
        val refresh = Runnable {
            // childCount counts only rows currently laid out, so off-screen rows are left alone
            // and take their state from onBindViewHolder when rebound.
            clearSelectionInRange(audioTrackList, DEFAULT_INDEX until audioTrackList.childCount)
        }
        val dictionary = (AppManager.dependencies as DependencyComponent).stringProvider
        val audioTrackAdapter = AudioTrackAdapter(audioTrackModel, audioTrackPresenter, refresh, dictionary)
        audioTrackList.layoutManager = LinearLayoutManager(context)
        audioTrackList.adapter = audioTrackAdapter
        // Track changes the model reports from here on are routed to this list and adapter.
        audioTrackModel.tracksListener = AudioTrackRefreshListener(audioTrackList, audioTrackAdapter)

        ccList.layoutManager = LinearLayoutManager(context)
        val refreshCcChanged = Runnable {
            clearSelectionInRange(ccList, DEFAULT_INDEX until ccList.childCount)
        }
        // CaptionOptions is passed as an object rather than an instance, so this list reads the
        // same caption state that MobilePlaybackCoordinator reads when reattaching.
        ccList.adapter = CcTrackAdapter(CaptionOptions, controller, refreshCcChanged)

    }

    /**
     * Binds one row per entry in audioTracks, using the presenter's description both as the label
     * and, through the string provider, as the accessibility text in place of {OPTION}.
     */
    class AudioTrackAdapter(
            val model: AudioTrackController,
            private val presenter: AudioTrackPresenter,
            val onTrackChanged: Runnable?,
            val dictionary: StringProvider) : RecyclerView.Adapter<TrackViewHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TrackViewHolder {
            val inflater = LayoutInflater.from(viewGroup.context)
            val view = inflater.inflate(R.layout.audio_track_view, viewGroup, false)
            return TrackViewHolder(view)
        }

        override fun getItemCount(): Int {
            return model.audioTracks.size
        }

        override fun onBindViewHolder(holder: TrackViewHolder, position: Int) {
            val track = model.audioTracks[position]
            val description = presenter.describeTrack(track)
            holder.titleButton.text = description

            holder.titleButton
                    .contentDescription = dictionary.format(
                            R.string.accessibility_audio_setting,
                            ImmutableMap.singletonMap("{OPTION}", description))

            // Selection is set on every bind, not only on clicks, because recycled holders keep
            // the state of whichever row they showed before.
            holder.titleButton.isSelected = (track == model.selectedTrack)
            holder.checkmark.visibility = if (holder.titleButton.isSelected) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }

            holder.titleButton.setOnClickListener(TrackClickListener(this, position, track, holder))
        }
    }

    /**
     * Shared by both adapters; clearSelectionInRange casts to it, so every row in either list must
     * use this holder.
     */
    class TrackViewHolder(view: View)
            : RecyclerView.ViewHolder(view) {
        val titleButton = view.findViewById<Button>(R.id.title)
        val checkmark = view.findViewById<ImageView>(R.id.checkmark)
    }

    companion object {
        /**
         * Walks the child indexes in the range, skipping empty slots and children without a
         * holder, and unmarks each row. For example, with five rows attached and the range 0 until
         * 5, all five lose their selection and checkmark.
         */
        fun clearSelectionInRange(view: RecyclerView, ccSelectionRange: IntRange) {
            for (i in ccSelectionRange) {
                val child = view.getChildAt(i)
                if (null != child) {
                    val holder = view.findContainingViewHolder(child)
                    if (null != holder) {
                        val trackHolder = holder as TrackViewHolder
                        trackHolder.titleButton.isSelected = false
                        trackHolder.checkmark.visibility = View.INVISIBLE
                    }
                }
            }
        }

        /**
         * First row index, and also the position of the caption option the adapter names NONE.
         */
        const val DEFAULT_INDEX = 0
    }

    /**
     * Caption counterpart of AudioTrackAdapter: rows are the option strings, and a row is selected
     * by plain string equality with selectedOption.
     */
    class CcTrackAdapter(val ccManager: CaptionOptions,
                         val controller: MobilePlaybackCoordinator,
                         val onCcChanged: Runnable?)
        :RecyclerView.Adapter<TrackViewHolder>() {
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TrackViewHolder {
            val inflater = LayoutInflater.from(viewGroup.context)
            val view = inflater.inflate(R.layout.audio_track_view, viewGroup, false)
            return TrackViewHolder(view)
        }

        override fun getItemCount(): Int {
            return ccManager.options.size
        }

        override fun onBindViewHolder(holder: TrackViewHolder, position: Int) {
            val option = ccManager.options
            // With no options, getItemCount is zero, so this bind and index are never reached on
            // an empty list.
            val NONE = option[DEFAULT_INDEX]
            val trackCC = option[position]
            holder.titleButton.text = trackCC

            holder.titleButton.isSelected = (trackCC == ccManager.selectedOption)
            holder.checkmark.visibility = if (holder.titleButton.isSelected) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }

            holder.titleButton.setOnClickListener(SubtitleTrackClickListener(this, trackCC, NONE, holder))
        }

    }
}
