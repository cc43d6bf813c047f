/*
 * Presents a movie as an inline info card, built on BaseCardPresenter with the movie inline
 * layout. bindCardContent and bindDetails each cast their holder to MovieInfoViewHolder and their
 * item to MovieInfoModel, so any other types throw ClassCastException. bindCardContent updates the
 * event logger's context and fills text and images through MovieInfoBinder. bindDetails wires the
 * play, more-info and recording buttons, accessibility labels and OTT provider icons. It hands
 * this presenter, the holder and the model to MovieRecordingCallback for recording results, and
 * calls bindButtons after visibility changes so focus is linked across the five focusable views.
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
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.models.MovieInfoModel
import com.symerex.client.connect.core.ott.OttHelper
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.ui.AnimatedButton
import com.symerex.client.connect.core.ui.AnimatedSimpleDraweeView
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.tv.playback.PlaybackContainer
import com.symerex.client.connect.tv.playback.PlaybackController
import com.symerex.client.connect.tv.presenters.details.InfoRowContainerView
import com.symerex.client.connect.tv.settings.recording.RecordingKeyInterceptor
import app.detail.ActionClickListener
import app.details.info.InfoModuleHolder
import app.details.info.ItemViewHolder
import app.di.DependencyComponent
import app.content.PlaybackContent
import app.helpers.AppLogger
import app.ui.binding.MovieInfoBinder

class MovieInlineInfoPresenter(
    fragment: FragmentActivity,
    recordingKeyInterceptor: RecordingKeyInterceptor,
    listener: ContentClickListener,
    playbackEnabled: Boolean,
) : BaseCardPresenter<PlaybackContent, ItemViewHolder>(
    fragment,
    recordingKeyInterceptor,
    R.layout.tv_movie_inline_info_module,
    listener,
    playbackEnabled
) {

    /**
     * One binder instance is shared by every card this presenter binds, so it must not keep
     * per-card state between calls.
     */
    val binder = MovieInfoBinder(9)

    /**
     * Throws NullPointerException if the row framework passes a null view.
     */
    override fun createViewHolder(view: View?): RowPresenter.ViewHolder {
        return MovieInfoViewHolder(view!!)
    }

    /**
     * Wires buttons and OTT icons only; text and images are filled by bindCardContent.
     */
    override fun bindDetails(cardViewHolder: ItemViewHolder, item: PlaybackContent) {
        val vh = cardViewHolder as MovieInfoViewHolder
        bindMovie(item as MovieInfoModel, vh)
    }

    override fun bindCardContent(cardViewHolder: ItemViewHolder, item: PlaybackContent) {
        val vh = cardViewHolder as MovieInfoViewHolder
        updateMovieInfo(item as MovieInfoModel, vh)
    }

    /**
     * Reads model.content with a non-null assertion, so a model without content throws here before
     * anything is bound.
     */
    fun bindMovie(model: MovieInfoModel, vh: MovieInfoViewHolder) {
        val movie = model.content!!
        val isTbaPlaceholder = movie.isTbaPlaceholder()

        val playBtn = vh.playButton
        val ottPlayButton = vh.ottPlayButton
        val infoBtn = vh.moreInfoButton

        // A TBA placeholder still gets its play buttons but hides more-info and returns early. It
        // skips the recording button, click wrapping, accessibility labels and OTT icons.
        if (isTbaPlaceholder) {
            bindPlayButtons(playBtn, ottPlayButton, model)
            infoBtn.visibility = View.GONE
            bindButtons(vh)
            return
        }

        bindPlayButtons(playBtn, ottPlayButton, model)
        infoBtn.visibility = View.VISIBLE

        // The button label depends on playbackEnabled: full details when playback is on, more info
        // otherwise.
        val sp = (AppManager.dependencies as DependencyComponent).stringProvider
        val btnTextId = if (playbackEnabled)
            R.string.full_details_button_title
        else
            R.string.more_info_button_title
        infoBtn.text = sp.getString(btnTextId)
        // The click goes through ActionClickListener with action id 7 and the movie content.
        infoBtn.setOnClickListener(ActionClickListener(7, this, movie))

        // This is the same object as movie above, read again from the model.
        val recordingContent = model.content!!
        val cb = MovieRecordingCallback(this, vh, model, recordingContent)
        // The flag passed to the record button is 1 when playback is enabled and 2 otherwise.
        val flags = if (playbackEnabled) 1 else 2

        // Both calls are skipped when there is no recordButtonPresenter. The same callback serves
        // the button and the key interceptor on the info row.
        recordButtonPresenter?.updateRecordButton(vh.recordingButton, recordingContent, flags, cb)
        recordButtonPresenter?.attachKeyInterceptor(vh.infoRowContainer, recordingContent, cb)

        // Focus is linked before wrapClickListeners and before the OTT views may change
        // visibility. The OTT branch below links it again.
        bindButtons(vh)
        wrapClickListeners(playBtn, ottPlayButton, infoBtn, vh.recordingButton)

        // Each label is the button text, two spaces, then the movie title. For example, a button
        // text "Play" and title "Up" give "Play  Up".
        playBtn.contentDescription = "${playBtn.text}  ${movie.title}"
        vh.recordingButton.contentDescription = "${vh.recordingButton.text}  ${movie.title}"
        infoBtn.contentDescription = "${infoBtn.text}  ${movie.title}"

        // When super aggregation is off, the OTT icon row and the "available on" text are left as
        // they were.
        val isOttEnabled = OttHelper.isSuperAggregationEnabled()
        if (isOttEnabled) {
            val ottContents = OttHelper.getPlayableAssets(model.content).toMutableList()
            val filteredContent = ottAppProvider.filterMedia(ottContents)
            // If the provider's filter leaves no playable assets, both OTT views are hidden.
            if (filteredContent.isEmpty()) {
                vh.ottProviderIcon.visibility = View.GONE
                vh.availableOnText.visibility = View.GONE
            } else {
                vh.ottProviderIcon.visibility = View.VISIBLE
                vh.availableOnText.visibility = View.VISIBLE
                // Icons are added for the filtered assets only. The more-info button and the
                // holder's context are passed along with them.
                addOttProviderIcons(
                    model,
                    filteredContent,
                    vh.moreInfoButton,
                    vh.ottProviderIcon,
                    vh.view.context
                )
                // The label text depends on whether the play button is currently visible.
                vh.availableOnText.text = getAvailableOnLabel(playBtn.visibility == View.VISIBLE)
            }
            // Called again because the OTT icon row may have just become visible or gone, and it
            // is one of the linked views.
            bindButtons(vh)
        }
    }

    /**
     * Event logging runs only when playback is enabled, but the binder fills the card in every
     * case.
     */
    fun updateMovieInfo(model: MovieInfoModel, vh: MovieInfoViewHolder) {
        if (playbackEnabled) {
            val movie = model.content

            // Receives the content even when it is null. Only the scheduled-recording status below
            // checks for null.
            EventLogger.getInstance().contentInfo.updateContentData(movie)
            if (movie != null) {
                // For a null movie the status is set to false rather than looked up.
                EventLogger.getInstance().eventContext.setIsScheduledRecordingStatus(
                    RecordingUtils.isScheduledContent(
                        movie
                    )
                )
            } else {
                EventLogger.getInstance().eventContext.setIsScheduledRecordingStatus(false)
            }
            AppLogger.log("Movie Inline Details: ${movie?.title}")
        }

        this.binder.bindMovieInfo(vh, model)
    }

    companion object {
        @JvmStatic
        fun bindButtons(vh: MovieInfoViewHolder) {
            linkVisibleFocus(
                vh.playButton,
                vh.ottPlayButton,
                vh.recordingButton,
                vh.moreInfoButton,
                vh.ottProviderIcon
            )
        }
    }

    /**
     * View holder that exposes the movie module views through InfoModuleHolder and
     * PlaybackContainer. getDividerView always returns null.
     */
    class MovieInfoViewHolder(view: View) : RowPresenter.ViewHolder(view), InfoModuleHolder, PlaybackContainer {
        @JvmField val infoRowContainer: InfoRowContainerView = view.findViewById(R.id.info_row_container)
        @JvmField val networkLogo: ImageView = view.findViewById(R.id.img_network_logo)
        @JvmField val titleText: TextView = view.findViewById(R.id.info_module_title)
        @JvmField val metadataText: TextView = view.findViewById(R.id.info_module_metadata)
        @JvmField val descriptionArea: View = view.findViewById(R.id.info_module_description_area)
        @JvmField val descriptionText: TextView = view.findViewById(R.id.info_module_description)
        @JvmField val crewText: TextView = view.findViewById(R.id.info_module_crew)
        @JvmField val landscapeImage: ImageView = view.findViewById(R.id.info_module_landscape_image)
        @JvmField val posterImage: ImageView = view.findViewById(R.id.info_module_poster_image)
        @JvmField val playButton: AnimatedButton = view.findViewById(R.id.info_module_btnplay)
        @JvmField val ottPlayButton: AnimatedSimpleDraweeView = view.findViewById(R.id.info_module_ott_btnplay)
        @JvmField val recordingButton: AnimatedButton = view.findViewById(R.id.info_module_btnrecording)
        @JvmField val moreInfoButton: AnimatedButton = view.findViewById(R.id.info_module_btnmoreinfo)
        @JvmField val progressBar: ProgressBar = view.findViewById(R.id.tv_info_module_prgbar)
        @JvmField val ottProviderIcon: LinearLayout = view.findViewById(R.id.ottProviderIcon)
        @JvmField val availableOnText: LocalizedTextView = view.findViewById(R.id.available_on_text_view)
        /**
         * These three have no initializer. They are assigned in the init block below, which runs
         * after the property initializers above.
         */
        @JvmField val inlinePlayer: ViewGroup
        @JvmField val imageContainer: ViewGroup
        @JvmField val playerController: PlaybackController

        override fun getCastCrewView(): TextView = crewText
        override fun getParentView(): View = descriptionArea
        override fun getDescriptionView(): TextView = descriptionText
        override fun getContainerView(): ViewGroup = inlinePlayer
        override fun getBackgroundView(): ImageView = landscapeImage
        override fun getGenreView(): TextView = metadataText
        override fun getThumbnailView(): ImageView = networkLogo
        override fun getDividerView(): TextView? = null
        override fun getPlaybackControls(): PlaybackController = playerController
        override fun getPosterImageView(): ImageView = posterImage
        override fun getProgressBar(): ProgressBar = progressBar
        override fun getTitleView(): TextView = titleText
        override fun getVideoContainer(): ViewGroup = imageContainer

        init {
            view.resources.getInteger(R.integer.tv_poster_image_width)
            view.resources.getInteger(R.integer.tv_poster_image_height)
            inlinePlayer = view.findViewById(R.id.inline_player)
            imageContainer = view.findViewById(R.id.image_container)
            // Each holder gets its own PlaybackController, returned by getPlaybackControls.
            playerController = PlaybackController()
        }
    }
}
