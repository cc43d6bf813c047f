/*
 * Binds a program's content into RecordingItemViews: title and subtitle by live or upcoming state,
 * an optional video quality tag, parental rating, channel logo and accessibility text, then hands
 * an OptionsItemMetadata to the subclass's bindDetails. Strings come from the target when it is a
 * StringProvider and from the dependency component otherwise. Subclasses also supply scale reads
 * and writes for an arbitrary object.
 */
package app.playback2

import android.view.View
import access.ContentAccessChecker
import app.helpers.AppLogger
import app.di.DependencyComponent
import app.playback.MediaUtils
import strings.StringProvider
import app.tiles.OptionsItemMetadata
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.media.config.MediaQualityLabelConfig
import com.symerex.client.connect.core.recording.RecordingItemViews
import com.symerex.client.connect.core.ui.NetworkLogoBinder
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps
import com.symerex.client.mediaengine.VideoView
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils

/**
 * The target is either a view or, when the no-argument constructor is used, the StringProvider
 * from the dependency component; bindContent works in both cases.
 */
abstract class ContentViewHolder {
    @JvmField
    val target: Any?

    constructor(target: Any?) {
        this.target = target
    }

    /**
     * Takes the StringProvider from the dependency component, so videoView is null for holders
     * built this way.
     */
    constructor() {
        target = (AppManager.dependencies as DependencyComponent).stringProvider
    }

    /**
     * Null unless target is a VideoView; the as? cast does not throw.
     */
    open val videoView: VideoView? get() {
        return target as? VideoView
    }

    open fun bindContent(recordingItemViews: RecordingItemViews, contentData: ContentData) {
        var text = ""
        var subtitle = ""
        var qualityDescription = ""
        val stringProvider: StringProvider = (target as? StringProvider)
            ?: (AppManager.dependencies as DependencyComponent).stringProvider!!
        // program!! and epgService!! throw on null, while a null channel only leaves channelName
        // empty.
        val program = contentData.program!!
        val channel = AppManager.sessionHelper.epgService!!.getChannel(program.channel_id)
        val channelName = if (channel != null) channel.channelName else ""

        // Live is checked first; a program that is neither live nor upcoming leaves text empty and
        // the subtitle view untouched. For example, 150 seconds left before end_time gives a
        // subtitle of "2", since the division truncates.
        if (contentData.isLive) {
            // The StringProvider is the target when it is one, or otherwise the one from the
            // dependency component.
            text = stringProvider.getTokenizedString(
                R.string.record_option_in_progress_program_title,
                ImmutableMap.singletonMap("{CHANNEL_NAME}", channelName)
            )
            // Remaining minutes of the live program
            subtitle = stringProvider.getFormattedString(
                R.string.record_asset_options_live_subtitle,
                ((program.end_time - TimeUtils.nowSeconds()) / 60L).toString()
            )
            recordingItemViews.subtitleView.text = subtitle
            recordingItemViews.subtitleView.visibility = View.VISIBLE
        } else if (program.start_time > TimeUtils.nowSeconds()) {
            // start_time is in seconds and is multiplied by 1000 for the millisecond formatters.
            val startDay = AppLogger.formatDay((program.start_time * 1000L))
            val startTime: String =
                TimeUtils.formatTime((program.start_time * 1000L), "h:mm a")
            text = stringProvider.getTokenizedString(
                R.string.record_option_upcoming_program_title,
                ImmutableMap.tripleMap(
                    "{DAY}",
                    startDay,
                    "{TIME}",
                    startTime,
                    "{CHANNEL_NAME}",
                    channelName
                )
            )
            recordingItemViews.subtitleView.visibility = View.GONE
        }

        // The title is set even when both branches were skipped, clearing it to an empty string.
        recordingItemViews.title().text = text

        var mediaAspectRatio = program.media_aspect_ratio
        // The channel's aspect ratio is used only when the program has none and a channel was
        // found.
        if (StringUtils.isEmpty(mediaAspectRatio) && channel != null) {
            mediaAspectRatio = channel.mediaAspectRatio
        }

        if (CoreServices.getClientConfig().getBoolean("show_video_quality_tag")) {
            val mediaQualityLabelConfig: MediaQualityLabelConfig? =
                MediaUtils.getMediaQualityLabelConfig(mediaAspectRatio)
            // The tag shows only for a non-null config with shouldDisplay set and a non-empty
            // display key; otherwise qualityDescription stays empty.
            if (mediaQualityLabelConfig != null && mediaQualityLabelConfig.shouldDisplay && StringUtils.isNotEmpty(
                    mediaQualityLabelConfig.displayTextKey
                )
            ) {
                recordingItemViews.durationView.visibility = View.VISIBLE

                recordingItemViews.durationView.text =
                    stringProvider.getStringForKey(mediaQualityLabelConfig.displayTextKey)
                qualityDescription =
                    stringProvider.getStringForKey(mediaQualityLabelConfig.accessibilityTextKey)
            } else {
                recordingItemViews.durationView.visibility = View.GONE
            }
        } else {
            recordingItemViews.durationView.visibility = View.GONE
        }
        val guidanceRating =
            TokenTranslationMaps.translate(contentData, "parental_guidance_rating")
        recordingItemViews.descriptionView.text = guidanceRating

        // text, subtitle and qualityDescription carry whatever the branches above left, empty
        // strings included.
        val itemMetadata = OptionsItemMetadata(
            false,
            ContentAccessChecker.isAccessible(contentData),
            text,
            subtitle,
            qualityDescription,
            channelName,
            "",
            guidanceRating,
            contentData.id
        )
        val imageViewTarget = recordingItemViews.imageView
        // imageView!! throws if the item views have no image view.
        NetworkLogoBinder.bindContentLogo(contentData, imageViewTarget!!)
        bindDetails(recordingItemViews, itemMetadata)
        // contentDescription is overwritten with the automation ids only while TalkBack is off;
        // with TalkBack on it is left as it was.
        if (!AppManager.sessionHelper.getVoiceOver().isTalkBackEnabled) {
            recordingItemViews.rootLayout.contentDescription = itemMetadata.automationContentIds
        }
    }

    /**
     * measureScale, applyScale and bindDetails are left to subclasses; bindContent calls only
     * bindDetails.
     */
    abstract fun measureScale(t: Any?): Float

    abstract fun applyScale(t: Any?, f: Float)

    abstract fun bindDetails(
        recordingItemViews: RecordingItemViews?,
        optionsItemMetadata: OptionsItemMetadata?
    )
}
