/*
 * Fills an EPG channel row and drives its recording badge across the RecyclerView lifecycle.
 * bindItem sets logo, artwork, title and time range, resolves the recording entry, and stores it
 * on the view holder. onViewAttached later reads that stored entry to show, hide or pulse the
 * badge, so the badge reflects whichever item was bound last. onViewRecycled stops the pulse so it
 * does not carry over to the next item.
 */
package app.epg

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import filters.ContentFilter
import app.details.modules.ModulePresenter
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingStatusTracker
import com.symerex.client.connect.core.ui.NetworkLogoBinder
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.core.util.ImageUtils
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps
import com.symerex.client.util.TimeUtils

// Binds a channel item with program artwork, title, air time and recording badge
class ChannelItemDelegate : ModulePresenter<ProgramSelection, RecyclerView.ViewHolder> {
    /**
     * Views are looked up once, when the row is inflated. recordingState carries data from
     * bindItem to onViewAttached.
     */
    class ChannelViewHolder(
        view: View,
    ) : RecyclerView.ViewHolder(view) {
        val artworkView: ImageView = view.findViewById(R.id.program_artwork)
        val channelLogoView: ImageView = view.findViewById(R.id.channel_logo)
        val titleView: TextView = view.findViewById(R.id.program_name)
        val durationView: TextView = view.findViewById(R.id.program_duration)
        val badgeView: ImageView = view.findViewById(R.id.badge_view)

        /**
         * Null means no recording entry, and onViewAttached then hides the badge.
         */
        internal var recordingState: RecordingStatusTracker.RecordingEntry? = null
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        ChannelViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.channel_item, parent, false),
        )

    override fun bindItem(item: ProgramSelection, viewHolder: RecyclerView.ViewHolder, context: Activity, contentFilter: ContentFilter?) {
        // Holders not made by createViewHolder fail this cast with ClassCastException.
        viewHolder as ChannelViewHolder

        val channel = item.epgItem
        val content = item.content

        NetworkLogoBinder.showChannelLogo(
            channel,
            viewHolder.channelLogoView,
            R.integer.epg_channel_logo_height,
            R.integer.epg_channel_logo_width,
        )

        val isTbaPlaceholder = content.isTbaPlaceholder
        // A TBA placeholder has no artwork, so the channel logo fills the artwork slot at logo
        // dimensions.
        if (isTbaPlaceholder) {
            NetworkLogoBinder.showChannelLogo(
                channel,
                viewHolder.artworkView,
                R.integer.epg_channel_logo_height,
                R.integer.epg_channel_logo_width,
            )
        } else {
            // Real programs load the thumbnail image at landscape wallpaper dimensions.
            val imageData = ImageUtils.getImageData(content, "thumbnail")

            val imageBuilder = FrescoImage.Builder(
                viewHolder.artworkView,
            )
            imageBuilder.applyImageData(
                imageData,
            )
            imageBuilder.setDimensionsFromIntegers(
                R.integer.landscape_wallpaper_width,
                R.integer.landscape_wallpaper_height,
            )
            imageBuilder.load()
        }

        // This is reassigned on every bind, so a reused holder never keeps the previous item's
        // entry.
        viewHolder.recordingState = RecordingStatusTracker(content, RecordingManager).resolveNextEntry()

        val programData = content.program
        // With no program data the title falls back to content.title. Only this branch sets
        // durationView.
        val title: String = if (programData != null) {
            // Movies and sports events show the program title, and other content shows
            // series_name. The subcategory match ignores case, so "sports EVENT" also counts.
            val movieText = if (content.contentType == ContentData.ContentType.MOVIE) {
                TokenTranslationMaps.translate(programData, "title")
            } else {
                // sports events show the program title instead of the series name
                if ("Sports event".equals(programData.subcategory, ignoreCase = true)) {
                    TokenTranslationMaps.translate(programData, "title")
                } else {
                    TokenTranslationMaps.translate(programData, "series_name")
                }
            }

            // The times are multiplied by 1000, from seconds to milliseconds. The Long operand
            // makes the product Long, so it cannot overflow Int.
            val start = TimeUtils.formatTimeRange(programData.start_time * 1000L, 29, programData.end_time * 1000L)
            viewHolder.durationView.text = start

            // The language suffix is appended directly, with no separator added here.
            StringBuilder(movieText).append(
                ContentUtils.getLanguageCodeSuffix(content),
            ).toString()
        } else {
            content.title
        }

        viewHolder.titleView.text = title

        // A new listener is built on each bind so a click acts on the item now shown, not an
        // earlier one.
        val listener = ContentClickListener(this@ChannelItemDelegate, content, contentFilter, viewHolder, item, context)
        with(viewHolder.itemView) {
            setOnClickListener(listener)
            content.id.run {
                // The content id becomes the row's accessibility description.
                contentDescription = this
            }
        }
    }

    override fun shouldRestoreState(): Boolean = false

    /**
     * Calling this throws. The layout is inflated in createViewHolder instead.
     */
    override fun getLayoutResource(): Int = throw NullPointerException()

    override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
        viewHolder as ChannelViewHolder

        // Stops the infinite pulse started in onViewAttached.
        viewHolder.badgeView.clearAnimation()
    }

    @Suppress("MagicNumber")
    override fun onViewAttached(viewHolder: RecyclerView.ViewHolder) {
        viewHolder as ChannelViewHolder

        val recordingEntry = viewHolder.recordingState
        val recordingBadge = viewHolder.badgeView
        if (recordingEntry != null) {
            recordingBadge.visibility = View.VISIBLE
            // Clearing first means a badge that moves from ongoing to another status stops
            // pulsing.
            recordingBadge.clearAnimation()
            when (recordingEntry.status) {
                "ongoing" -> {
                    recordingBadge.setBackgroundResource(R.drawable.icon_recorded)
                    // The badge fades between 20% and full opacity over 800 ms and reverses
                    // forever, so one full cycle takes 1.6 s.
                    val anim = AlphaAnimation(0.2f, 1.0f)
                    anim.duration = 800
                    anim.repeatMode = Animation.REVERSE
                    anim.repeatCount = Animation.INFINITE
                    recordingBadge.startAnimation(anim)
                }
                "completed" -> {
                    recordingBadge.setBackgroundResource(R.drawable.icon_recorded)
                }
                "scheduled" -> {
                    recordingBadge.setBackgroundResource(R.drawable.icon_recorded)
                }
                else -> {
                    // Any status other than the three above hides the badge.
                    recordingBadge.visibility = View.GONE
                }
            }
        } else {
            recordingBadge.visibility = View.GONE
        }
    }
}
