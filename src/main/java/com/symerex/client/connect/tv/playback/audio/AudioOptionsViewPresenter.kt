/*
 * Builds an options panel with two lists that share one row layout and view holder: audio tracks
 * from AudioTrackController and caption choices from CaptionOptions. bind must be called with the
 * inflated panel and the media controller before either list shows anything. It sets both adapters
 * and registers AudioModelCallback as the controller's tracks listener, so later track changes
 * redraw the track list. It also subscribes to caption-enabled changes so every caption row is
 * redrawn on the main thread. A track click selects through the controller. A caption click is
 * handled by CcOptionClickListener.
 */
package com.symerex.client.connect.tv.playback.audio

import android.support.v4.media.session.MediaControllerCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.AudioTrackController
import app.focus.FocusHighlightListener
import app.playback.CaptionOptions
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.media.audio.AudioTrackPresenter
import com.symerex.client.connect.core.ui.AnimatedButton
import com.symerex.client.connect.core.util.ImmutableMap
import listeners.FocusListener
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import strings.StringProvider

class AudioOptionsViewPresenter(
    private val audioModel: AudioTrackController,
    private val audioTrackPresenter: AudioTrackPresenter,
    private val dictionary: StringProvider
) {

    /**
     * Views of the panel currently bound, or null before the first bind.
     */
    private var holder: AudioOptionsViews? = null
    /**
     * Caption-change subscription of the current binding, kept so a later bind can unsubscribe it.
     */
    private var subscription: Subscription? = null

    fun bind(v: View, mediaController: MediaControllerCompat) {
        // On a repeat bind, the old listener and subscription are dropped first, so the previous
        // views stop receiving updates.
        holder?.let {
            // Dispose
            audioModel.tracksListener = null
            holder = null
            subscription?.unsubscribe()
        }
        holder = AudioOptionsViews(v, audioModel)
        val trackAdapter = TrackOptionsAdapter(
            audioModel,
            audioTrackPresenter,
            dictionary
        )
        holder!!.trackList.adapter = trackAdapter
        // Replaces any earlier listener on the controller, so only the newest track adapter is
        // told about changes.
        audioModel.tracksListener = AudioModelCallback(holder!!, trackAdapter)

        // The caption adapter keeps the media controller so clicks can send the caption state
        // through it.
        val ccAdapter = CcOptionsAdapter(CaptionOptions, mediaController)
        holder!!.ccList.adapter = ccAdapter
        subscription?.unsubscribe()
        // Refresh the caption options whenever the caption state changes
        subscription = CaptionOptions.captionEnabledChanges
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { ccAdapter.notifyItemRangeChanged(0, ccAdapter.itemCount) }
    }

    class AudioOptionsViews(
        v: View,
        model: AudioTrackController) {

        val trackList: RecyclerView = v.findViewById(R.id.track_list)
        val ccList: RecyclerView = v.findViewById(R.id.cc_list)

        init {
            // Both lists use a vertical linear layout; focus is kept on the focused row when a
            // data change relays out the list.
            trackList.layoutManager = LinearLayoutManager(v.context)
            trackList.setPreserveFocusAfterLayout(true)
            val listParams = trackList.layoutParams
            // Height is chosen once, at construction: with 5 tracks the list is fixed at 300
            // pixels and scrolls, with 4 or fewer it wraps its rows. Later track changes don't
            // resize it.
            listParams.height = if (model.audioTracks.size > 4) 300 else ViewGroup.LayoutParams.WRAP_CONTENT
            trackList.layoutParams = listParams
            ccList.layoutManager = LinearLayoutManager(v.context)
            ccList.setPreserveFocusAfterLayout(true)
        }
    }

    class TrackOptionsAdapter(private val audioTrackModel: AudioTrackController,
                              val audioTrackPresenter: AudioTrackPresenter,
                              val dictionary: StringProvider
    ) : RecyclerView.Adapter<TrackOptionViewHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): TrackOptionViewHolder {
            val inflater = LayoutInflater.from(viewGroup.context)
            val root = inflater.inflate(R.layout.audio_track_view, viewGroup, false)
            return TrackOptionViewHolder(root)
        }

        override fun onBindViewHolder(holder: TrackOptionViewHolder, i: Int) {
            // Row i shows the i-th entry of the controller's current track list, whose size is
            // also the row count.
            val audioTrack = audioTrackModel.audioTracks[i]
            val description = audioTrackPresenter.describeTrack(audioTrack)
            holder.title.text = description
            // The accessibility string gets the track description in place of its {OPTION}
            // placeholder.
            val context = ImmutableMap.singletonMap("{OPTION}", description)
            holder.title.contentDescription =dictionary.getString(R.string.accessibility_audio_setting, context)
            // A row counts as selected when its track equals the controller's selected track;
            // title and checkmark both take that state.
            val selected = audioTrack == audioTrackModel.selectedTrack
            holder.title.isSelected = selected
            holder.checkmark.isSelected = selected

            holder.title.setOnClickListener {
                // A click on another track switches to it and re-marks the rows.
                if (audioTrack != audioTrackModel.selectedTrack) {
                    audioTrackModel.selectAudioTrack(audioTrack)
                    notifyDataSetChanged()
                }
            }
            holder.title.onFocusChangeListener = FocusListener(holder, 2)
        }

        override fun getItemCount(): Int {
            return audioTrackModel.audioTracks.size
        }
    }

    /**
     * Row holder shared by the track and caption lists; the title button also serves as the
     * trackView the PlayerHost interface asks for.
     */
    class TrackOptionViewHolder(parent: View) : RecyclerView.ViewHolder(parent), PlayerHost.TrackViewHolder {
        val title: AnimatedButton  = parent.findViewById(R.id.track_title)
        val checkmark: ImageView = parent.findViewById(R.id.checkmark_track)

        override val trackView: View
            get() = title
    }

    class CcOptionsAdapter(
        val ccManager: CaptionOptions,
        val mediaController: MediaControllerCompat
    ) : RecyclerView.Adapter<TrackOptionViewHolder>() {
        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): TrackOptionViewHolder {
            val inflater = LayoutInflater.from(viewGroup.context)
            val root = inflater.inflate(R.layout.audio_track_view, viewGroup, false)
            return TrackOptionViewHolder(root)
        }

        /**
         * One row per entry in CaptionOptions.options.
         */
        override fun getItemCount() = ccManager.options.size

        override fun onBindViewHolder(holder: TrackOptionViewHolder, i: Int) {
            val options = ccManager.options
            // The first option is treated as the "off" choice; choosing it turns captions off in
            // the click listener.
            val ccOff = options[0]
            val subtitle = options[i]
            holder.title.text = subtitle
            // Selection is found by comparing this row's text with CaptionOptions.selectedOption.
            val selected = subtitle.equals(CaptionOptions.selectedOption)
            holder.title.isSelected = selected
            holder.checkmark.isSelected = selected
            // A fresh listener per bind captures this row's option, the off option and the whole
            // option list.
            holder.title.setOnClickListener(CcOptionClickListener(this, subtitle, ccOff, holder, options))
            holder.title.onFocusChangeListener = FocusHighlightListener(holder, 2)
        }

    }
}
