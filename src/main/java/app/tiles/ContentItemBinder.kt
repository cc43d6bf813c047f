/*
 * Binds one ContentData item to a row of ItemViews. The binder shows an action button when
 * playback is blocked and derives the title, subtitle, channel, rating, aspect ratio and key from
 * the item's kind: VOD, live or catch-up program, or recording. It then sets the texts and an
 * optional quality tag and packs the values into an OptionsItemMetadata for the subclass's
 * bindViews. Subclasses decide whether start-over is offered and handle selection, and the
 * progress bar and logo are bound before bindViews runs.
 */
package app.tiles

import android.view.View
import access.ContentAccessChecker
import app.di.DependencyComponent
import app.helpers.AppLogger
import app.playback.MediaUtils
import app.playback.PlaybackAccess
import strings.StringProvider
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.ui.NetworkLogoBinder
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import java.util.Date

abstract class ContentItemBinder {
    val resources : StringProvider = (AppManager.dependencies as DependencyComponent).stringProvider

    fun bindItem(viewHolder: ItemViews, autoplayAllowed: Boolean, item: ContentData) {
        // The button is visible only when the user is outside home and the item cannot be played,
        // which is exactly the negation of accessAllowed computed further down; INVISIBLE keeps
        // its layout space.
        viewHolder.actionButton.visibility = if (!(AppManager.dependencies as DependencyComponent).profileManager.isUserInHome
                && !PlaybackAccess.canPlayContent(item))
            View.VISIBLE else View.INVISIBLE
        viewHolder.badgeText.visibility = View.GONE
        viewHolder.rootView.setOnClickListener(ActionClickListener(this, item, autoplayAllowed))
        val relatedOid = item.id

        // All values start empty, so an item matching no branch shows a blank title and subtitle;
        // oid stays the item id unless the recording branch replaces it.
        var title: String? = ""
        var subtitle: String? = ""
        var subtitleLabel: String? = ""
        var channelName: String? = ""
        var qualityLabel: String? = ""
        var mediaAspectRatio: String? = ""
        var rating: String? = ""
        var oid = relatedOid
        // Branches are tried in order and the first match wins, so a VOD reference is chosen by
        // refTypeName before the item's type is looked at.
        when {
            item.refTypeName == "vod" -> {
                // If vod is null, the block is skipped and every value stays empty.
                item.vod?.run {

                    rating = this.child_protection_rating
                    mediaAspectRatio = this.media_aspect_ratio
                    val keywords = item.keywords
                    // When there are keywords, the first one is used as the channel name;
                    // otherwise the item's subtitle is used.
                    channelName = if (StringUtils.isNotEmpty(keywords))
                        keywords[0]
                    else
                        item.subtitle

                    // expires is in seconds and Date takes milliseconds, e.g. 5000 becomes
                    // 5,000,000 ms.
                    val dateTime = AppLogger.formatDate(Date(this.expires * 1000L))
                    title = resources.getString(R.string.play_option_vod_title)
                    subtitle = resources.formatString(R.string.expiration_date_text,
                            ImmutableMap.singletonMap("{EXPIRATION_DATE}", dateTime))

                }
            }

            item.type == ContentData.Type.PROGRAM -> {
                val program = item.program
                // A channel id the EPG does not know gives null, which leaves the channel name
                // empty and disables the aspect-ratio fallback below.
                val programChannel = AppManager.sessionHelper.getEpgService().getChannel(program.channel_id)
                channelName = if (programChannel != null) programChannel.channelName else ""

                title = ""
                subtitle = ""
                // Catch-up wins over start-over, and start-over wins over live; if none applies,
                // title and subtitle stay empty.
                when {
                    item.isCatchupPlayable() -> {
                        // Catch-up stays available for catchup_duration seconds after the program
                        // ends, e.g. end 3600 plus duration 7200 gives 10800 s, or 10,800,000 ms.
                        val availableUntil = AppLogger.formatDate(Date((program.end_time + program.catchup_duration) * 1000L))
                        title = resources.getString(R.string.play_option_catchup_title)
                        subtitle = resources.formatString(
                                R.string.expiration_date_text,
                                ImmutableMap.singletonMap("{EXPIRATION_DATE}", availableUntil))
                    }

                    // Start-over needs both the item's own flag and the subclass's
                    // isStartOverAvailable.
                    item.isStartoverAvailable() && this.isStartOverAvailable() -> {
                        val availableUntil = with(CoreServices.getClientConfig()) {
                            checkInitialized()
                            // The cast throws if the config value is missing or not a Double;
                            // checkInitialized runs first so configMap is loaded.
                            val minutesMultiplier = configMap["startover_availability_multiplier"] as Double
                            // The end of availability is start + duration × multiplier, in
                            // seconds, truncated to a Long before the conversion to ms; e.g. start
                            // 1000, duration 1800 and multiplier 1.5 give 3700 s.
                            TimeUtils.formatTime((program.start_time + (program.duration * minutesMultiplier)).toLong() * 1000L, "h:mm a")
                        }
                        title = resources.getString(R.string.play_option_catchup_title)
                        subtitle = resources.formatString(
                                R.string.expiration_date_text,
                                ImmutableMap.singletonMap("{EXPIRATION_DATE}", availableUntil))
                    }

                    item.isLive() -> {
                        // Integer division truncates toward zero, so 179 seconds left shows 2
                        // minutes, and a program already past its end gives a negative count.
                        val left = (program.end_time - TimeUtils.currentTimeSeconds()) / 60L
                        title = resources.getString(R.string.play_option_in_progress_program_title)
                        subtitle = resources.formatString(R.string.minutes_left_text,
                                ImmutableMap.singletonMap("{MINUTES_REMAINING}", left.toString()))

                    }
                }

                rating = program.child_protection_rating
                // When the program has no aspect ratio and its channel is known, the channel's
                // ratio is used.
                mediaAspectRatio = if (StringUtils.isEmpty(program.media_aspect_ratio) && programChannel != null)
                    programChannel.mediaAspectRatio else program.media_aspect_ratio
            }

            item.type == ContentData.Type.INDIVIDUAL_RECORDING -> {
                val recording = item.recording
                val recordingChannel = AppManager.sessionHelper.getEpgService().getChannel(recording.channel_id)
                channelName = if (recordingChannel != null) recordingChannel.channelName else ""
                title = ""
                subtitle = ""
                subtitleLabel = ""
                when {
                    RecordingUtils.isRecordedContent(item) -> {
                        title = resources.formatString(
                                R.string.play_option_completed_recording_title,
                                ImmutableMap.singletonMap("{CHANNEL_NAME}", channelName))

                        // An expiry_time of 0 means no expiry, and the subtitle then names the
                        // recording profile instead.
                        if (recording.expiry_time != 0L) {
                            subtitle = TokenTranslationMaps.translate(item, "recording_expiration_time")
                            // When expiry is under three days away, the subtitle view turns the
                            // highlight color and its tag is set to true.
                            if (TimeUtils.daysUntil(recording.expiry_time * 1000L) < 3) {
                                with(viewHolder.subtitle) {
                                    val color = ContentUtils.getColorCompat(this.context, R.color.highlight)
                                    setTextColor(color)
                                    tag = true
                                }
                            }
                        } else {
                            val profileNick = RecordingUtils.getRecordingProfileNick(item)
                            subtitle = resources.formatString(R.string.by_profile_name_text,
                                    ImmutableMap.singletonMap("{PROFILE_NAME}", profileNick))
                        }

                        if (RecordingUtils.isDiscontinued(recording)) {
                            viewHolder.subtitleLabel.visibility = View.VISIBLE
                            // The label text comes from the view itself and is copied into the
                            // payload only for discontinued recordings.
                            subtitleLabel = viewHolder.subtitleLabel.getText().toString()
                        }
                    }

                    RecordingUtils.hasOngoingRecording(item) -> {
                        title = resources.formatString(
                                R.string.play_option_in_progress_recording_title,
                                ImmutableMap.singletonMap("{CHANNEL_NAME}", channelName))

                        val profileNick = RecordingUtils.getRecordingProfileNick(item)
                        subtitle = resources.formatString(R.string.by_profile_name_text,
                                ImmutableMap.singletonMap("{PROFILE_NAME}", profileNick))
                    }
                }

                rating = recording.child_protection_rating
                mediaAspectRatio = if (StringUtils.isEmpty(recording.media_aspect_ratio) && recordingChannel != null)
                    recordingChannel.mediaAspectRatio else recording.media_aspect_ratio
                // The metadata key for a recording is built from the program id, not from the item
                // id.
                oid = StringUtils.buildKey("recording", recording.program_id)
            }
        }

        viewHolder.title().text = title
        viewHolder.subtitle.text = subtitle

        // A null or empty rating is replaced by the not-rated text, and the progressLabel view
        // displays it.
        if (!StringUtils.isNotEmpty(rating)) {
            rating = resources.getString(R.string.not_rated_text)
        }

        viewHolder.progressLabel.text = rating

        // The quality tag appears only when the client config enables it; durationText is the view
        // that holds the tag.
        if (CoreServices.getClientConfig().getBoolean("show_video_quality_tag")) {
            with (MediaUtils.getMediaQualityLabelConfig(mediaAspectRatio)) {
                // When no label config exists for the aspect ratio, or it is not meant to be
                // shown, the tag stays invisible and qualityLabel stays empty.
                if (this?.shouldDisplay == true && StringUtils.isNotEmpty(this.displayTextKey)) {
                    viewHolder.durationText.visibility = View.VISIBLE
                    viewHolder.durationText.text = resources.getStringByKey(this.displayTextKey)
                    qualityLabel = resources.getStringByKey(this.accessibilityTextKey)
                }
                else {
                    viewHolder.durationText.visibility = View.INVISIBLE
                }
            }
        }
        else {
            viewHolder.durationText.visibility = View.INVISIBLE
        }

        // confirm playback access
        val accessAllowed = (AppManager.dependencies as DependencyComponent).profileManager.isUserInHome
                || PlaybackAccess.canPlayContent(item)
        val purchased = ContentAccessChecker.isPurchased(item)

        val payload = OptionsItemMetadata(accessAllowed, purchased, title, subtitle,
                qualityLabel, channelName, subtitleLabel, rating, oid)

        // Progress and logo are bound first, so bindViews sees those views already filled.
        bindProgress(viewHolder, item)

        NetworkLogoBinder.bindContentLogo(item, viewHolder.image)

        bindViews(viewHolder, payload)

        // The automation ids are written as the content description only while voice-over
        // accessibility is off.
        if (!AppManager.sessionHelper.voiceOver.isAccessibilityActive) {
            viewHolder.rootView.contentDescription = payload.automationContentIds
        }
    }

    open fun bindProgress(viewHolder: ItemViews, item: ContentData) {
        // The bar is shown only for a position above 0; the max is set before the progress so the
        // new position is measured against this item's duration.
        val (position, duration) = ContentUtils.getPlaybackPositionAndDuration(item)
        if (position > 0) {
            viewHolder.progressBar.visibility = View.VISIBLE
            viewHolder.progressBar.setMax(duration)
            viewHolder.progressBar.setProgress(position)
        } else {
            viewHolder.progressBar.visibility = View.GONE
        }
    }

    /**
     * Receives the finished payload for every kind of item, including one for which no branch
     * matched.
     */
    abstract fun bindViews(viewHolder: ItemViews, payload: OptionsItemMetadata)

    /**
     * Gates the start-over branch for programs, together with the item's own start-over flag.
     */
    abstract fun isStartOverAvailable(): Boolean

    abstract fun onItemSelected(item: ContentData, autoplay: Boolean)
}
