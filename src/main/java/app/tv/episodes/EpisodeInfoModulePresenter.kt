/*
 * Binds an inline episode info card on a TV details row. bindDetails sets up the play, OTT play,
 * more-info and recording buttons, their focus links and spoken descriptions, and the OTT provider
 * icons. bindCardContent logs the episode to the event logger, then passes text and image binding
 * to an EpisodeCardBinder. A placeholder (TBA) episode takes a short path that binds only the play
 * buttons and hides more-info and recording. Recording results come back through a callback that
 * reruns bindDetails on the same holder and model. The ViewHolder looks up its child views once
 * and maps them onto the EpisodeDetailHolder and PlaybackContainer roles that the binders read.
 */
package app.tv.episodes

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.RowPresenter
import app.callbacks.StringJoiner
import app.details.info.EpisodeCardBinder
import app.details.info.EpisodeDetailHolder
import app.di.DependencyComponent
import app.helpers.AppLogger
import strings.StringProvider
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.models.EpisodeInfoModel
import com.symerex.client.connect.core.ott.OttHelper
import com.symerex.client.connect.core.recording.RecordingButtonBinder
import com.symerex.client.connect.core.recording.RecordingCallback
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.ui.AnimatedButton
import com.symerex.client.connect.core.ui.AnimatedSimpleDraweeView
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps
import com.symerex.client.connect.tv.playback.PlaybackContainer
import com.symerex.client.connect.tv.playback.PlaybackController
import com.symerex.client.connect.tv.presenters.details.InfoRowContainerView
import com.symerex.client.connect.tv.settings.recording.RecordingKeyInterceptor
import com.symerex.client.util.StringUtils

/**
 * The layout, key interceptor, click handler and playback flag go to BaseCardPresenter; the
 * methods below use the inherited itemActionHandler, playbackEnabled and recordButtonPresenter
 * rather than these constructor parameters.
 */
class EpisodeInfoModulePresenter(
    activity: FragmentActivity,
    recordingKeyInterceptor: RecordingKeyInterceptor,
    itemActionHandler: ContentClickListener,
    playbackEnabled: Boolean
) : BaseCardPresenter<EpisodeInfoModel, EpisodeInfoModulePresenter.ViewHolder>(
    activity, recordingKeyInterceptor,
    R.layout.tv_episodes_inline_info_module,
    itemActionHandler, playbackEnabled) {

    /**
     * One binder per presenter, reused for every card this presenter binds.
     */
    private val tracker = EpisodeCardBinder()
    /**
     * Resolved from the global dependency graph when the presenter is built; if
     * AppManager.dependencies is not a DependencyComponent, the cast throws ClassCastException at
     * that point.
     */
    private val strings: StringProvider = (AppManager.dependencies as DependencyComponent).stringProvider;

    override fun createViewHolder(view: View?): RowPresenter.ViewHolder {
        // A null view fails here with NullPointerException before any holder is made.
        return ViewHolder(view!!)
    }

    override fun bindDetails(vh: ViewHolder, model: EpisodeInfoModel) {
        // Binding needs content, so a model with null content throws here before any button is
        // touched.
        val data = model.content!!
        
        // Check if this is a TBA episode
        val isTbaEpisode = data.isTbaPlaceholder()
        
        val btnRecording = vh.recordingButton
        val btnOttPlay = vh.ottPlayButton
        val btnPlay = vh.playButton
        val btnMoreInfo = vh.moreInfoButton

        // TBA episodes only get the play buttons bound
        if (isTbaEpisode) {
            bindPlayButtons(btnPlay, btnOttPlay, model)
            
            // Hide the more info and recording buttons for TBA episodes
            btnMoreInfo.visibility = View.GONE
            btnRecording.visibility = View.GONE
            
            // Link only visible buttons
            linkVisibleFocus(btnPlay, btnOttPlay, btnRecording, btnMoreInfo)
            
            // The early return skips recording binding, spoken descriptions, click wrapping and
            // OTT icon setup, so those keep whatever an earlier bind of a reused holder left on
            // them.
            return
        }
        
        // Normal episode processing with all buttons
        bindPlayButtons(btnPlay, btnOttPlay, model)
        
        // Show more info button for normal episodes
        btnMoreInfo.visibility = View.VISIBLE
        btnMoreInfo.text = strings.getString(R.string.series_info_button_title)
        btnMoreInfo.setOnClickListener {
            // More info opens the episode's details (action 2), as on the movie and series cards.
            itemActionHandler?.onContentClicked(androidx.leanback.widget.Action(2L), data)
        }

        // The button binder and the key interceptor share this callback, so a recording started
        // from the button or from a remote key takes the same rebind-and-report path; an
        // unsuccessful result does nothing.
        val catchupCallback = RecordingCallback { _, success ->
            // A successful recording action rebinds the card and is reported as action 3.
            if (success) {
                bindDetails(vh, model)
                itemActionHandler?.onContentClicked(androidx.leanback.widget.Action(3L), data)
            }
        }
        // Only two values are possible here: 1 when inline playback is enabled, 2 otherwise.
        val layoutId = if (this.playbackEnabled) 1 else 2
        // recordButtonPresenter must already be set; the !! throws if it is null, while the
        // interceptor call below uses ?. and is simply skipped.
        RecordingButtonBinder.bindRecordingButton(
            recordButtonPresenter!!,
            vh.recordingButton,
            data,
            layoutId,
            catchupCallback,
            48
        )
        recordButtonPresenter?.attachKeyInterceptor(vh.infoRowContainer, data, catchupCallback)
        // Runs after the recording button is bound, so the links are built from the button
        // visibility as it stands after that binding.
        BaseCardPresenter.linkVisibleFocus(btnPlay, btnOttPlay, btnRecording, btnMoreInfo)
        // Called after the more-info listener is set above, so that listener is the one in place
        // when the wrapping runs.
        wrapClickListeners(btnPlay, btnOttPlay, btnMoreInfo, btnRecording)
        // Only the three AnimatedButton buttons get a description; the OTT play button is not
        // given one here.
        setButtonDescription(btnPlay, data)
        setButtonDescription(btnRecording, data)
        setButtonDescription(btnMoreInfo, data)

        // The provider icons and their label change only when super aggregation is on; otherwise
        // they keep their visibility from the layout or an earlier bind.
        if (OttHelper.isSuperAggregationEnabled()) {
            // The playable assets are copied into a new list and wrapped read-only before icon
            // building.
            val tokenList = OttHelper.getPlayableAssets(data).toMutableList()
            val nonNullableStreams = java.util.Collections.unmodifiableList(tokenList)
            val ottStreams = nonNullableStreams

            // With no playable assets, both the icon strip and its label are hidden, so no empty
            // "available on" text is shown.
            if (ottStreams.isEmpty()) {
                vh.ottProviderIcon.visibility = View.GONE
                vh.availableOnText.visibility = View.GONE
            } else {
                vh.ottProviderIcon.visibility = View.VISIBLE
                vh.availableOnText.visibility = View.VISIBLE
                val context = vh.view.context
                addOttProviderIcons(model, ottStreams, btnMoreInfo, vh.ottProviderIcon, context)
                // The label wording depends on whether the regular play button is visible, which
                // bindPlayButtons set earlier in this method.
                vh.availableOnText.text =
                    BaseCardPresenter.getAvailableOnLabel(btnPlay.visibility == View.VISIBLE)
            }
        }
    }

    /**
     * Builds the spoken description from the button text plus translated metadata, in one of three
     * forms. When both season and episode numbers have values, it joins the text, the summary, the
     * lowercase season label with its number appended directly, the episode label with its number,
     * and the title. When the summary equals the translated title, it joins only the text and the
     * summary, so the name is not spoken twice. Otherwise it joins the text, the summary and the
     * title. For example, season "2" and episode "5" yield the season label followed by "2" and
     * the episode label followed by "5".
     */
    fun setButtonDescription(button: AnimatedButton, data: ContentData) {
        val season = TokenTranslationMaps.translate(data, "season_num")
        val episode = TokenTranslationMaps.translate(data, "episode_num")

        val hasSeason = StringUtils.hasValue(season)
        val hasEpisode = StringUtils.hasValue(episode)

        if (hasSeason && hasEpisode) {
            button.setContentDescription(
                StringUtils.join(
                    button.text,
                    data.summary,
                    "${strings.getString(R.string.season_full_text).lowercase()}$season",
                    "${strings.getString(R.string.episode_text)}$episode",
                    TokenTranslationMaps.translate(data, "title")
                ))
        } else if (data.summary == TokenTranslationMaps.translate(data, "title")) {
            button.setContentDescription(
                StringUtils.join(
                    button.text,
                    data.summary
                )
            )
        } else {
            button.setContentDescription(
                StringUtils.join(
                    button.text,
                    data.summary,
                    TokenTranslationMaps.translate(data, "title")
                )
            )
        }
    }

    /**
     * Logging happens only when playback is enabled; the binder call at the end runs in every
     * case.
     */
    override fun bindCardContent(vh: ViewHolder, model: EpisodeInfoModel) {
        if (playbackEnabled) {
            val data = model.content
            val eventLogger = EventLogger.getInstance()

            // The content data is passed on even when it is null; the scheduled-recording flag is
            // then set to false, so an earlier item's status is not carried over.
            eventLogger.contentInfo.updateContentData(data)

            if (data != null) {
                eventLogger.eventContext.setIsScheduledRecordingStatus(RecordingUtils.isScheduledContent(data))
            } else {
                eventLogger.eventContext.setIsScheduledRecordingStatus(false)
            }

            val seasonAndEpisode =
                TokenTranslationMaps.translate(data, "season_and_episode")

            // A blank season/episode token falls back to joining the summary and title; otherwise
            // the three parts are joined with " / ", as in "Show / <token> / Pilot".
            val details = if (seasonAndEpisode.isBlank()) {
                StringJoiner.join(data?.summary, " / ", data?.title)
            } else {
                "${data?.summary} / $seasonAndEpisode / ${data?.title}"
            }

            AppLogger.info("Episode Inline Details: $details")
        }
        tracker.bindEpisodeInfo(vh, model)
    }

    /**
     * Each field is looked up by id when the holder is constructed; a missing id makes the
     * assignment to a non-null field throw right away.
     */
    class ViewHolder(view: View) : RowPresenter.ViewHolder(view), EpisodeDetailHolder, PlaybackContainer {
        @JvmField val infoRowContainer: InfoRowContainerView =
            view.findViewById(R.id.info_row_container)

        @JvmField val networkLogo: ImageView = view.findViewById(R.id.img_network_logo)
        @JvmField val titleView: TextView = view.findViewById(R.id.info_module_title)
        @JvmField val metadataView: TextView = view.findViewById(R.id.episode_metadata)
        @JvmField val descriptionView: TextView = view.findViewById(R.id.info_module_description)
        @JvmField val landscapeImage: ImageView = view.findViewById(R.id.info_module_landscape_image)
        @JvmField val posterImage: ImageView = view.findViewById(R.id.info_module_poster_image)
        @JvmField val episodeTitleView: TextView = view.findViewById(R.id.episode_title)
        @JvmField val playButton: AnimatedButton = view.findViewById(R.id.info_module_btnplay)
        @JvmField val ottPlayButton: AnimatedSimpleDraweeView = view.findViewById(R.id.info_module_ott_btnplay)
        @JvmField val recordingButton: AnimatedButton = view.findViewById(R.id.info_module_btnrecording)
        @JvmField val moreInfoButton: AnimatedButton = view.findViewById(R.id.info_module_btnmoreinfo)
        @JvmField val descriptionArea: View = view.findViewById(R.id.info_module_description_area)
        @JvmField val progressBar: ProgressBar = view.findViewById(R.id.tv_info_module_prgbar)
        @JvmField val inlinePlayer: ViewGroup = view.findViewById(R.id.inline_player)
        @JvmField val imageContainer: ViewGroup = view.findViewById(R.id.image_container)
        @JvmField val ottProviderIcon: LinearLayout = view.findViewById(R.id.ottProviderIcon)
        @JvmField val availableOnText: LocalizedTextView = view.findViewById(R.id.available_on_text_view)
        /**
         * Each holder creates its own controller in init and returns it from getPlaybackControls,
         * so every card keeps separate playback state.
         */
        @JvmField val playerState: PlaybackController

        init {
            val res = view.resources
            res.getInteger(R.integer.tv_poster_image_width)
            res.getInteger(R.integer.tv_poster_image_height)
            playerState = PlaybackController()
        }

        override fun getParentView(): View {
            return descriptionArea
        }

        /**
         * The thumbnail slot is filled by the network logo, not by a poster.
         */
        override fun getThumbnailView(): ImageView? {
            return this.networkLogo
        }

        override fun getDescriptionView(): TextView {
            return descriptionView
        }

        override fun getExtraInfoContainer(): ViewGroup {
            return inlinePlayer
        }

        override fun getEpisodeTitleView(): TextView {
            return this.episodeTitleView
        }

        /**
         * The poster slot returns the landscape image; posterImage is not exposed through this
         * interface.
         */
        override fun getPosterImageView(): ImageView {
            return landscapeImage
        }

        override fun getCastCrewView(): TextView? {
            return null
        }

        /**
         * Genre text goes into the episode metadata line.
         */
        override fun getGenreView(): TextView {
            return metadataView
        }

        // This card has no background image.
        override fun getBackgroundView(): ImageView? = null

        override fun getProgressBar(): ProgressBar {
            return progressBar
        }

        override fun getTitleView(): TextView {
            return titleView
        }

        /**
         * The video container is the image container, while getExtraInfoContainer returns the
         * inline player group.
         */
        override fun getVideoContainer(): ViewGroup {
            return imageContainer
        }

        override fun getDividerView(): TextView? {
            return null
        }

        override fun getPlaybackControls(): PlaybackController {
            return playerState
        }
    }

}
