/*
 * Presents a series as an inline info card with series-info, manage-recording and play buttons.
 * bindCardContent updates event-logging context and fills text and images through
 * ContentInfoBinder. bindDetails decides which buttons show and where focus lands, and wires
 * recording through DalnoVikCallback, which re-runs both bind methods on success. The play button
 * appears only for a selected episode that is not marked completed in the recents cache and that
 * may play in the current location. OTT provider icons are built from series media whose media
 * class matches the deeplink handler's class for that provider.
 */
package app.tv.episodes

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.RowPresenter
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.models.DalnoVikItem
import com.symerex.client.connect.core.ott.OttHelper
import com.symerex.client.connect.core.recording.RecordingCallback
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.ui.AnimatedButton
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.tv.presenters.details.InfoRowContainerView
import com.symerex.client.connect.tv.settings.recording.RecordingKeyInterceptor
import com.symerex.client.rest.data.MediaData
import app.details.info.InfoView
import app.details.info.ContentInfoBinder
import app.detail.ActionClickListener
import app.helpers.AppLogger
import app.playback.PlaybackAccess
import app.di.DependencyComponent
import app.flags.FeatureFlags2
import app.personalization.RecentItem
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.RecentsListItem
import recents.RecentsModel

class SeriesInlineInfoPresenter(
    fragment: FragmentActivity,
    recordingKeyInterceptor: RecordingKeyInterceptor,
    listener: ContentClickListener,
    playbackEnabled: Boolean,
) : BaseCardPresenter<DalnoVikItem, SeriesInlineInfoPresenter.SeriesInfoViewHolder>(
    fragment, recordingKeyInterceptor, R.layout.tv_series_inline_info_module, listener, playbackEnabled
) {
    /**
     * One ContentInfoBinder is shared by every card this presenter binds.
     */
    val binder = ContentInfoBinder()

    override fun createViewHolder(view: View?): RowPresenter.ViewHolder {
        return SeriesInfoViewHolder(view!!)
    }

    override fun bindDetails(vh: SeriesInfoViewHolder, model: DalnoVikItem) {
        // A model without seriesContent throws here.
        val seriesContentData = model.seriesContent!!
        val seriesInfoBtnTextId = if (playbackEnabled) {
            R.string.view_all_episodes_button_title
        } else {
            R.string.series_info_button_title
        }
        val sp = (AppManager.dependencies as DependencyComponent).stringProvider
        val seriesInfoText = sp.getString(seriesInfoBtnTextId)
        val seriesInfoBtn = vh.seriesInfoButton
        seriesInfoBtn.text = seriesInfoText
        // The series-info click uses action id 8 with the series content.
        seriesInfoBtn.setOnClickListener(ActionClickListener(8, this, seriesContentData))
        // A flagged item counts as recorded without looking it up. Otherwise the series name is
        // checked with RecordingUtils.
        val recordFlagged = model.flagged
        val hasRecording: Boolean
        if (!recordFlagged) {
            hasRecording = RecordingUtils.isSeriesRecorded(seriesContentData.name)
        } else {
            hasRecording = true
        }
        // The manage-record button is only updated when the series has a recording; otherwise it
        // keeps whatever state and visibility it already had.
        if (hasRecording) {
            val cb: RecordingCallback =
                DalnoVikCallback(this, vh, model, seriesContentData)
            // The record button gets flag 1 when playback is enabled and 2 otherwise.
            val flags = if (playbackEnabled) 1 else 2
            recordButtonPresenter?.updateRecordButton(vh.manageRecordButton, seriesContentData, flags, cb)
            recordButtonPresenter?.attachKeyInterceptor(vh.infoRowContainer, seriesContentData, cb)
        }
        val refContentData = model.episode
        val view = vh.view

        // Set when the play button is shown; otherwise focus moves to another button.
        var playButtonShown = false
        val playSeriesBtn = vh.playSeriesButton
        // Example: if the selected episode's recents entry has completed set to true, isCompleted
        // is true, the play button stays unset, and the fallback below hides it.
        if (refContentData != null) {
            val isCompleted: Boolean
            if (refContentData != null) {
                val resumePoint =
                    model.resumePoints.findResumePoint(refContentData.id)
                if (resumePoint != null) {
                    isCompleted = resumePoint.bookmark.completed
                } else {
                    isCompleted = false
                }
            } else {
                isCompleted = false
            }
            if (!isCompleted) {
                val isPlayable: Boolean
                val episodeContent = model.episode
                if (episodeContent != null) {
                    // The location override check runs before the playability check for the
                    // episode.
                    FeatureFlags2.LocationFlags.checkLocationOverride()
                    isPlayable =
                        PlaybackAccess.canPlayInCurrentLocation(episodeContent)
                } else {
                    isPlayable = false
                }
                if (isPlayable) {
                    playButtonShown = true
                    playSeriesBtn.visibility = View.VISIBLE
                    // Uses the ActionClickListener from app.movieinfo, not the app.detail one
                    // imported above. It takes action id 6 and the whole model, not just the
                    // content.
                    playSeriesBtn.setOnClickListener(
                        app.movieinfo.ActionClickListener(
                            6,
                            this,
                            model
                        )
                    )
                }
            }
        }
        // Focus goes to the manage-record button if it is visible, otherwise to the series-info
        // button. When playback is enabled, focus is then requested on the holder's root view as
        // well.
        if (playButtonShown == false) {
            val manageContentButton = vh.manageRecordButton
            if (manageContentButton.visibility == View.VISIBLE) {
                manageContentButton.requestFocus()
            } else {
                seriesInfoBtn.requestFocus()
            }
            // The animation is cleared before hiding so the button does not keep running it while
            // gone.
            playSeriesBtn.clearAnimation()
            playSeriesBtn.visibility = View.GONE
            if (playbackEnabled) {
                view.requestFocus()
            }
        }
        val playSeriesBtnListener = playSeriesBtn
        val seriesInfoBtnListener = seriesInfoBtn
        val manageRecordButtonListener = vh.manageRecordButton
        // All three buttons are wrapped, including a play button that was just hidden.
        wrapClickListeners(playSeriesBtnListener, seriesInfoBtnListener, manageRecordButtonListener)
        // Each label is the button text, two spaces, then the series title.
        playSeriesBtn.contentDescription = "${playSeriesBtn.text}  ${seriesContentData.title}"
        vh.manageRecordButton.contentDescription =
            "${vh.manageRecordButton.text}  ${seriesContentData.title}"
        seriesInfoBtn.contentDescription = "${seriesInfoBtn.text}  ${seriesContentData.title}"
        if (OttHelper.isSuperAggregationEnabled()) {

            val deeplinkHandler = (AppManager.dependencies as DependencyComponent).ottDeeplinkHandler
            val mediaDataList: List<MediaData>? = model.seriesContent?.series?.media
            // A null media list gives an empty list. Example: two media items where only one has a
            // media_class equal to getMediaClass(providerId) leave a list of one for filterMedia.
            val selectedProviders = mediaDataList
                ?.filter { mediaData ->
                    mediaData.media_class == deeplinkHandler.getMediaClass(mediaData.providerId)
                }
                ?.toMutableList()
                ?: ArrayList<MediaData>()

            val filteredContent = ottAppProvider.filterMedia(selectedProviders)
            // If no provider media is left, both OTT views are hidden.
            if (filteredContent.isEmpty()) {

                vh.ottProviderIcon.visibility = View.GONE
                vh.availableOnText.visibility = View.GONE
            } else {
                vh.ottProviderIcon.visibility = View.VISIBLE
                vh.availableOnText.visibility = View.VISIBLE
                addOttProviderIcons(
                    model,
                    filteredContent,
                    vh.seriesInfoButton,
                    vh.ottProviderIcon,
                    view.context
                )
                // The label text depends on whether the play series button ended up visible.
                vh.availableOnText.text = getAvailableOnLabel(playSeriesBtn.visibility == View.VISIBLE)
            }
        }
    }


    /**
     * When playback is enabled, a null seriesContent sets the scheduled status to false, and the
     * log line after it then logs a null title.
     */
    override fun bindCardContent(vh: SeriesInfoViewHolder, model: DalnoVikItem) {
        // When playback is disabled, no event context is updated and only the binder runs.
        if (playbackEnabled) {
            val content = model.seriesContent
            // Receives the content even when it is null.
            EventLogger.getInstance().contentInfo.updateContentData(content)
            if (content != null) {
                EventLogger.getInstance().eventContext
                    .setIsScheduledRecordingStatus(RecordingUtils.isScheduledContent(content))
            } else {
                EventLogger.getInstance().eventContext.setIsScheduledRecordingStatus(false)
            }
            AppLogger.log("Series Inline Details: ${content?.title}")
        }
        // The binder fills the holder through its InfoView getters.
        this.binder.bind(vh, model)
    }

    /**
     * View holder that exposes the series module views through InfoView. getDividerView always
     * returns null.
     */
    class SeriesInfoViewHolder(view: View) : RowPresenter.ViewHolder(view), InfoView {
        @JvmField val infoRowContainer: InfoRowContainerView =
            view.findViewById(R.id.info_row_container)
        @JvmField val networkLogo: ImageView = view.findViewById(R.id.img_network_logo)
        @JvmField val titleText: TextView = view.findViewById(R.id.info_module_title)
        @JvmField val generalInfoText: TextView =
            view.findViewById(R.id.series_info_module_general_info)
        @JvmField val descriptionArea: View = view.findViewById(R.id.info_module_description_area)
        @JvmField val descriptionText: TextView = view.findViewById(R.id.info_module_description)
        @JvmField val crewText: TextView = view.findViewById(R.id.info_module_crew)
        @JvmField val landscapeImage: ImageView = view.findViewById(R.id.info_module_landscape_image)
        @JvmField val posterImage: ImageView = view.findViewById(R.id.info_module_poster_image)
        @JvmField val seriesInfoButton: AnimatedButton = view.findViewById(R.id.btn_series_info)
        @JvmField val manageRecordButton: AnimatedButton = view.findViewById(R.id.btn_manage_record)
        @JvmField val playSeriesButton: AnimatedButton = view.findViewById(R.id.btn_play_series)
        @JvmField val ottProviderIcon: LinearLayout = view.findViewById(R.id.ottProviderIcon)
        @JvmField val availableOnText: LocalizedTextView = view.findViewById(R.id.available_on_text_view)


        override fun getCastCrewView(): TextView = crewText
        override fun getParentView(): View = descriptionArea
        override fun getDescriptionView(): TextView = descriptionText
        override fun getBackgroundView(): ImageView = landscapeImage
        override fun getDividerView(): TextView? = null
        override fun getSubtitleView(): TextView = generalInfoText
        override fun getTitleView(): TextView = titleText
        override fun getPosterImageView(): ImageView = posterImage
        override fun getThumbnailView(): ImageView = networkLogo

        init {
            view.resources.getInteger(R.integer.tv_poster_image_width)
            view.resources.getInteger(R.integer.tv_poster_image_height)
        }
    }
}

/** The episode the item offers to play: the one to resume. */
private val DalnoVikItem.episode: ContentData?
    get() = selectedEpisode

/** Where the item's episodes were left: the recents. */
private val DalnoVikItem.resumePoints: RecentsModel
    get() = recordingCache

/**
 * Looks up the recents entry by content id. bindDetails treats a null result as not completed.
 */
private fun RecentsModel.findResumePoint(contentId: String?): RecentItem? = findByContentId(contentId)

/**
 * The completed flag of this list item decides whether bindDetails can offer the play button.
 */
private val RecentItem.bookmark: RecentsListItem
    get() = listItem
