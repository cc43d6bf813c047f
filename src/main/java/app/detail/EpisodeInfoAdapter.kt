/*
 * Presents the episode info module in a RecyclerView: createViewHolder inflates the episode_info
 * layout into an EpisodeInfoViewHolder, and bindItem fills that holder from an EpisodeInfoModel.
 * bindItem is also where the adapter gets its host, by casting the Activity to
 * ModuleChangeListener, so nothing may read host before the first bind. Clicks on see-more and
 * play go to listener objects that hold this adapter and reach back to its host when clicked. The
 * module title instead calls the host directly. The play button appears only when the in-home VOD
 * rule accepts the content.
 */
package app.detail

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.StringJoiner
import filters.ContentFilter
import app.details.info.EpisodeCardBinder as EpisodeInfoBinder
import app.details.info.EpisodeInfoView
import app.details.modules.ModuleChangeListener
import app.details.modules.ModulePresenter
import app.di.DependencyComponent
import app.flags.FeatureFlags2
import app.movieinfo.ActionClickListener as ContentClickListener
import app.playback.PlaybackAccess
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.models.EpisodeInfoModel
import com.symerex.client.connect.core.recording.RecordingButtonBinder
import com.symerex.client.connect.mobile.recordings.RecordingOptionsFactory

// The members this file names, on the classes that hold them.
private fun EpisodeInfoBinder.bind(view: app.details.info.EpisodeDetailHolder, model: EpisodeInfoModel) = bindEpisodeInfo(view, model)
private fun DependencyComponent.epgDmaManager() = getEpgDmaManager()
private fun PlaybackAccess.PlaybackRule.canPlay(content: ContentData?) = canPlayItem(content)

/**
 * recordingOptions is handed to RecordingButtonBinder on every bind to set up the record button.
 */
class EpisodeInfoAdapter(val recordingOptions: RecordingOptionsFactory) :
    ModulePresenter<Any, RecyclerView.ViewHolder> {

  // A strong reference to the most recently bound holder, replaced on each bindItem call.
  var holderWeakRef: EpisodeInfoViewHolder? = null
  // Set in bindItem from the activity. ActionClickListener kind 0 reads it when see-more is
  // clicked.
  lateinit var host: ModuleChangeListener
  // One binder instance is shared by every holder this adapter binds.
  val detailsCache = EpisodeInfoBinder()

  override fun getLayoutResource(): Int =
    throw NullPointerException()

  override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
    return EpisodeInfoViewHolder(StringJoiner.inflate(parent, R.layout.episode_info, parent,
        false))
  }

  override fun onViewAttached(holder: RecyclerView.ViewHolder) {
    val vh = holder as EpisodeInfoViewHolder
  }

  override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
    val vh = holder as EpisodeInfoViewHolder
  }

  override fun shouldRestoreState(): Boolean {
    return false
  }

  override fun bindItem(payload: Any,
                              holder: RecyclerView.ViewHolder, act: Activity, f: ContentFilter?) {
    // payload must be an EpisodeInfoModel with non-null content, and act must implement
    // ModuleChangeListener; otherwise the casts or the !! throw.
    val model = payload as EpisodeInfoModel
    val vh = holder as EpisodeInfoViewHolder
    this.holderWeakRef = vh
    host = act as ModuleChangeListener
    val content = model.content!!
    detailsCache.bind(vh, model)
    // The record button is set up from recordingOptions for this content on every bind, since
    // holders are reused.
    RecordingButtonBinder.bindRecordButton(recordingOptions, vh.recordButton,
        content, 1, null, 56)
    // The lambda reads the host property when the click happens, so it uses whatever host the
    // adapter holds at that moment and sends it item update code 4.
    vh.moduleTitle.setOnClickListener { host.onItemUpdated(4, content) }
    // See-more goes through ActionClickListener kind 0, which sends module action 4 to this
    // adapter's host.
    vh.seeMore.setOnClickListener(ActionClickListener(0, this, content))


    // Play button
    updatePlayButton(vh, content)
    // This play listener is the movieinfo ActionClickListener with kind 1, not the class of the
    // same name in this package.
    vh.playButton.setOnClickListener(ContentClickListener(1, this, content))
    // The host is notified only after every view and listener above has been set.
    host.onInfoBound()
  }

  private fun updatePlayButton(vh: EpisodeInfoViewHolder, content: ContentData) {

    val dependencyComponent = AppManager.dependencies as DependencyComponent
    val factory = dependencyComponent.profileManager
    val epgManager = dependencyComponent.epgDmaManager()
    FeatureFlags2.LocationOverride.check()

    // GONE when IN_HOME_VOD.canPlayItem rejects the content, VISIBLE otherwise. For example,
    // content refused by that rule removes the play button from the layout entirely instead of
    // just hiding it.
    val visibility = if (!PlaybackAccess.IN_HOME_VOD.canPlay(content)) View.GONE else View.VISIBLE
    val btnPlay = vh.playButton
    btnPlay.visibility = visibility
  }

  // Maps the episode_info layout's views onto EpisodeInfoView. subtitle and container are always
  // null because no view is looked up for them.
  class EpisodeInfoViewHolder(view: View) : RecyclerView.ViewHolder(view),
      EpisodeInfoView {
    override val title: TextView = view.findViewById(R.id.episode_title)
    override val subtitle: TextView? = null
    override val description: TextView = view.findViewById(R.id.info_module_description)
    override val primaryImage: ImageView = view.findViewById(R.id.primary_detail_image)
    override val logo: ImageView = view.findViewById(R.id.img_network_logo)
    override val container: ViewGroup? = null
    /**
     * Kept private and exposed through getProgressBar, which the interface declares as a method.
     */
    private val progressBar: ProgressBar = view.findViewById(R.id.info_module_progressbar)
    override fun getProgressBar(): ProgressBar = progressBar
    override val seeMore: TextView = view.findViewById(R.id.info_module_see_more)
    override val moduleTitle: TextView = view.findViewById(R.id.info_module_title)
    override val metadata: TextView = view.findViewById(R.id.episode_metadata)
    override val descriptionArea: View = view.findViewById(R.id.info_module_description_area)

    /**
     * recordButton, playButton and posterImage are not overrides; bindItem reaches the buttons
     * through this concrete type.
     */
    val recordButton: Button = view.findViewById(R.id.btn_record)
    val playButton: Button = view.findViewById(R.id.btn_play)
    val posterImage: ImageView = view.findViewById(R.id.info_module_poster_image)

    init {
      val c = view.context
      val filler = TextView(c)
      val fillerParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT)
      filler.layoutParams = (fillerParams)
      val res = view.resources
      res.getInteger(R.integer.poster_image_width)
      res.getInteger(R.integer.poster_image_height)
    }
  }
}
